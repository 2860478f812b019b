/*
 * Renders SplashScreen for its route, passing along the NavHostController supplied when this
 * destination was built.
 */
package com.lornera.stardrivebook.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lornera.stardrivebook.ui.screens.SplashScreen

internal class SplashDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        // Nothing is read from the back-stack entry here.
        SplashScreen(navController)
    }
}
