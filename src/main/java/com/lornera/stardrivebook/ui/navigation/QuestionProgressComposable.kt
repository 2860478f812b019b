/*
 * Reads the practice type, the subject and a starting position from the route. It renders
 * QuestionProgressScreen with them and the controller.
 */
package com.lornera.stardrivebook.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lornera.stardrivebook.ui.screens.QuestionProgressScreen

internal class QuestionProgressComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry
    ) {
        val practiceType = backStackEntry.arguments?.getString("practiceType") ?: "order"
        // The integer fallbacks apply only when the bundle is missing, and a missing key reads as
        // 0. So currentIndex is 0 either way, while subjectType is 1 without a bundle and 0
        // without the key.
        val subjectType = backStackEntry.arguments?.getInt("subjectType") ?: 1
        val currentIndex = backStackEntry.arguments?.getInt("currentIndex") ?: 0
        QuestionProgressScreen(navController, practiceType, subjectType, currentIndex)
    }
}
