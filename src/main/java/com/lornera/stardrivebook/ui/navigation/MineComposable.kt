/*
 * Connects the mine route to MineScreen. It keeps the controller from construction, so each call
 * renders the screen with it and needs no route arguments.
 */
package com.lornera.stardrivebook.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lornera.stardrivebook.ui.screens.MineScreen

internal class MineComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry
    ) {
        MineScreen(navController)
    }
}
