/*
 * Rebuilds an exam summary from six integer route arguments and passes them positionally to
 * ExamResultScreen. The order of arguments here must match that screen's parameters.
 */
package com.lornera.stardrivebook.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lornera.stardrivebook.ui.screens.ExamResultScreen

internal class ExamResultComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry
    ) {
        val subjectType = backStackEntry.arguments?.getInt("subjectType") ?: 1
        // Every count defaults to 0 with or without a bundle, because getInt returns 0 for an
        // absent key. Only subjectType can become 1.
        val score = backStackEntry.arguments?.getInt("score") ?: 0
        val total = backStackEntry.arguments?.getInt("total") ?: 0
        val correct = backStackEntry.arguments?.getInt("correct") ?: 0
        val wrong = backStackEntry.arguments?.getInt("wrong") ?: 0
        val minutes = backStackEntry.arguments?.getInt("minutes") ?: 0
        ExamResultScreen(navController, subjectType, score, total, correct, wrong, minutes)
    }
}
