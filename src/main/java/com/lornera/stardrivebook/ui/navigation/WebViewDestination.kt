/*
 * Reads the "url" and "title" route arguments and renders WebViewScreen with them and the shared
 * NavHostController.
 */
package com.lornera.stardrivebook.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lornera.stardrivebook.ui.screens.WebViewScreen

internal class WebViewDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        // Unlike the other string arguments, these have no default, so a missing url or title
        // reaches the screen as null.
        val url = entry.arguments?.getString("url")
        val title = entry.arguments?.getString("title")
        WebViewScreen(navController, url, title)
    }
}
