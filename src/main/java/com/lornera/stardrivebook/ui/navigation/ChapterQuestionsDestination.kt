/*
 * Reads the "chapter" and "subjectType" route arguments, URL-decodes the chapter, and renders
 * ChapterQuestionsScreen with both and the shared NavHostController.
 */
package com.lornera.stardrivebook.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lornera.stardrivebook.ui.screens.ChapterQuestionsScreen
import java.net.URLDecoder

internal class ChapterQuestionsDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        // The chapter argument is passed URL-encoded in the route.
        val chapterEnc = entry.arguments?.getString("chapter") ?: ""
        // Decoding reverses form-style URL encoding, so for example "a+b" becomes "a b" and "%2F"
        // becomes "/".
        val chapter = URLDecoder.decode(chapterEnc, "UTF-8")
        val subjectType = entry.arguments?.getInt("subjectType") ?: 1
        ChapterQuestionsScreen(navController, subjectType, chapter)
    }
}
