/*
 * A separate adapter class that renders the same WrongQuestionsScreen with its stored controller
 * and reads no route arguments. Its output is identical to the other wrong-questions adapter.
 */
package com.lornera.stardrivebook.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lornera.stardrivebook.ui.screens.WrongQuestionsScreen

internal class WrongQuestionsAltComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry
    ) {
        WrongQuestionsScreen(navController)
    }
}
