/*
 * Shows the main home as a tabbed scaffold: one saved tab index drives both the bottom bar and the
 * body, and every tab renders inside TopicBankLoadGate.
 */
package com.lornera.stardrivebook.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import com.lornera.stardrivebook.ui.components.TopicBankLoadGate
import com.lornera.stardrivebook.ui.theme.PageBackground as pageBackground

@Composable
fun HomeScreen(navController: NavController) {
    // rememberSaveable keeps the chosen tab across configuration changes; tab 0, the dashboard, is
    // shown first.
    val selectedTab = rememberSaveable { mutableIntStateOf(0) }
    // Zero content insets mean innerPadding covers only the scaffold's bars, not the system bars.
    Scaffold(
        bottomBar = { MainBottomNavBar(selectedTab.intValue) { selectedTab.intValue = it } },
        containerColor = pageBackground,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { innerPadding ->
        Box(Modifier.fillMaxSize().padding(innerPadding)) {
            TopicBankLoadGate {
                when (selectedTab.intValue) {
                    // The dashboard gets the tab setter so it can switch tabs itself.
                    0 -> ControlDashboardScreen(navController) { selectedTab.intValue = it }
                    // Tabs 1 and 2 reuse one screen, differing only by the number passed (1 or 4).
                    1 -> SubjectConsoleScreen(navController, 1)
                    2 -> SubjectConsoleScreen(navController, 4)
                    3 -> RoadExamScreen(navController)
                    else -> MineScreen(navController, showBack = false)
                }
            }
        }
    }
}
