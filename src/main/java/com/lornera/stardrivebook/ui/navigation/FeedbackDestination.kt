/*
 * Renders FeedbackScreen for its route, passing along the NavHostController this destination
 * holds.
 */
package com.lornera.stardrivebook.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lornera.stardrivebook.ui.screens.FeedbackScreen

internal class FeedbackDestination(private val navController: NavHostController) {
    /**
     * The scope and entry parameters match the shape of a navigation destination call, but neither
     * is forwarded.
     */
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        FeedbackScreen(navController)
    }
}
