/*
 * Renders SimulationExamScreen for the subject named by the route's integer argument, using the
 * controller captured at construction.
 */
package com.lornera.stardrivebook.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lornera.stardrivebook.ui.screens.SimulationExamScreen

internal class SimulationExamComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Falls back to 1 only when there is no arguments bundle. An absent key inside a bundle
        // reads as 0.
        val subjectType = backStackEntry.arguments?.getInt("subjectType") ?: 1
        SimulationExamScreen(navController, subjectType)
    }
}
