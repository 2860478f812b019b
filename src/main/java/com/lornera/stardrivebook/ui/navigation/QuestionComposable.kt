/*
 * Reads five route arguments from the back-stack entry and passes them, with the controller, to
 * QuestionScreen in a fixed positional order.
 */
package com.lornera.stardrivebook.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lornera.stardrivebook.ui.screens.QuestionScreen

internal class QuestionComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry
    ) {
        // getString returns null when the bundle or the key is absent, so these fallbacks always
        // apply then: practiceType becomes order and the category fields become empty strings.
        val practiceType = backStackEntry.arguments?.getString("practiceType") ?: "order"
        // This is 1 only when there is no bundle. A bundle without the key gives 0.
        val subjectType = backStackEntry.arguments?.getInt("subjectType") ?: 1
        val catType = backStackEntry.arguments?.getString("catType") ?: ""
        val catValue = backStackEntry.arguments?.getString("catValue") ?: ""
        val catTitle = backStackEntry.arguments?.getString("catTitle") ?: ""
        QuestionScreen(navController, practiceType, subjectType, catType, catValue, catTitle)
    }
}
