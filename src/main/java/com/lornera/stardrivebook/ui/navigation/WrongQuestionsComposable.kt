/*
 * Connects the wrong-questions route to WrongQuestionsScreen. No route arguments are read, so the
 * screen gets only the controller passed at construction.
 */
package com.lornera.stardrivebook.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lornera.stardrivebook.ui.screens.WrongQuestionsScreen

internal class WrongQuestionsComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry
    ) {
        WrongQuestionsScreen(navController)
    }
}
