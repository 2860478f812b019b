/*
 * Renders TrafficLogoCategoryScreen for its route, giving it the NavHostController supplied at
 * construction.
 */
package com.lornera.stardrivebook.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lornera.stardrivebook.ui.screens.TrafficLogoCategoryScreen

internal class TrafficLogoCategoryDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        // No route arguments are read from the entry, so the screen receives only the controller.
        TrafficLogoCategoryScreen(navController)
    }
}
