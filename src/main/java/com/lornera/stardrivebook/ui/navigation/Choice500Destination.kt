/*
 * Renders Choice500Screen for the integer "subjectType" route argument, together with the shared
 * NavHostController.
 */
package com.lornera.stardrivebook.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lornera.stardrivebook.ui.screens.Choice500Screen

internal class Choice500Destination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        // Bundle.getInt returns 0 for an absent key, so the fallback of 1 applies only when the
        // whole arguments bundle is null.
        val subjectType = entry.arguments?.getInt("subjectType") ?: 1
        Choice500Screen(navController, subjectType)
    }
}
