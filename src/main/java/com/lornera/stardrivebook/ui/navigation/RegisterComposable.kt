/*
 * Connects the registration route to its screen: calling an instance renders RegisterScreen with
 * the stored controller and reads nothing from the animation scope or the back-stack entry.
 */
package com.lornera.stardrivebook.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lornera.stardrivebook.ui.screens.RegisterScreen

/**
 * The controller is captured once, at construction, and reused on every recomposition.
 */
internal class RegisterComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry
    ) {
        RegisterScreen(navController)
    }
}
