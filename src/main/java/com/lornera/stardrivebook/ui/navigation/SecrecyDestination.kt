/*
 * Renders SecrecyScreen for the integer "subjectType" route argument, together with the shared
 * NavHostController.
 */
package com.lornera.stardrivebook.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lornera.stardrivebook.ui.screens.SecrecyScreen

internal class SecrecyDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        // An absent key reads as 0, and 1 is used only when there is no arguments bundle at all.
        val subjectType = entry.arguments?.getInt("subjectType") ?: 1
        SecrecyScreen(navController, subjectType)
    }
}
