/*
 * Renders ShorthandMnemonicScreen for its route, passing the NavHostController supplied at
 * construction.
 */
package com.lornera.stardrivebook.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lornera.stardrivebook.ui.screens.ShorthandMnemonicScreen

/**
 * The controller is held privately, so every invocation hands the same instance to the screen.
 */
internal class ShorthandMnemonicDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        ShorthandMnemonicScreen(navController)
    }
}
