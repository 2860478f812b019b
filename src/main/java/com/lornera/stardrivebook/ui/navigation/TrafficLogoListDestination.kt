/*
 * Reads the "group" route argument and renders TrafficLogoListScreen for that group with the
 * shared NavHostController.
 */
package com.lornera.stardrivebook.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lornera.stardrivebook.ui.screens.TrafficLogoListScreen

internal class TrafficLogoListDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        // A missing arguments bundle or a missing key both yield an empty string, so the screen
        // never receives null.
        val group = entry.arguments?.getString("group") ?: ""
        TrafficLogoListScreen(navController, group)
    }
}
