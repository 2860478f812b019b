/*
 * Reads the "group" and "name" route arguments and renders TrafficLogoDetailScreen for them with
 * the shared NavHostController.
 */
package com.lornera.stardrivebook.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lornera.stardrivebook.ui.screens.TrafficLogoDetailScreen

internal class TrafficLogoDetailDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        val group = entry.arguments?.getString("group") ?: ""
        // The name follows the same fallback as the group, so an absent value arrives as an empty
        // string rather than null.
        val name = entry.arguments?.getString("name") ?: ""
        TrafficLogoDetailScreen(navController, group, name)
    }
}
