/*
 * Rebuilds a practice summary from the route, one string and five integers, and passes them
 * positionally to PracticeResultScreen along with the controller.
 */
package com.lornera.stardrivebook.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lornera.stardrivebook.ui.screens.PracticeResultScreen

internal class PracticeResultComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry
    ) {
        // A null arguments bundle or a missing key makes practiceType order, the same default the
        // question routes use.
        val practiceType = backStackEntry.arguments?.getString("practiceType") ?: "order"
        val subjectType = backStackEntry.arguments?.getInt("subjectType") ?: 1
        // The counts and the time default to 0 whether the bundle or only the key is missing.
        val total = backStackEntry.arguments?.getInt("total") ?: 0
        val correct = backStackEntry.arguments?.getInt("correct") ?: 0
        val wrong = backStackEntry.arguments?.getInt("wrong") ?: 0
        val time = backStackEntry.arguments?.getInt("time") ?: 0
        PracticeResultScreen(navController, practiceType, subjectType, total, correct, wrong, time)
    }
}
