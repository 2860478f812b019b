/*
 * Renders StudyRecordsScreen for its route, passing only the NavHostController this destination
 * was built with.
 */
package com.lornera.stardrivebook.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lornera.stardrivebook.ui.screens.StudyRecordsScreen

internal class StudyRecordsDestination(private val navController: NavHostController) {
    /**
     * Can be called like a function with a scope and back-stack entry, but neither is forwarded to
     * the screen.
     */
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        StudyRecordsScreen(navController)
    }
}
