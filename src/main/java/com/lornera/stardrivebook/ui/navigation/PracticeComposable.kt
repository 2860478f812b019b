/*
 * Renders PracticeScreen for a route that carries one integer subject argument, which is read from
 * the back-stack entry on each composition.
 */
package com.lornera.stardrivebook.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lornera.stardrivebook.ui.screens.PracticeScreen

internal class PracticeComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The fallback of 1 applies only when the entry has no arguments bundle at all. A bundle
        // that lacks the key yields 0 from getInt.
        val subjectType = backStackEntry.arguments?.getInt("subjectType") ?: 1
        PracticeScreen(navController, subjectType)
    }
}
