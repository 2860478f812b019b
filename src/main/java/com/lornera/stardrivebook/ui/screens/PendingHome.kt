package com.lornera.stardrivebook.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

// TEMPORARY placeholders, replaced by the home/mine screens.
@Composable fun MainBottomNavBar(selected: Int, onSelect: (Int) -> Unit) { Text("nav") }
@Composable fun ControlDashboardScreen(navController: NavController, onTab: (Int) -> Unit) { Text("dash") }
@Composable fun RoadExamScreen(navController: NavController) { Text("road") }
@Composable fun SettingsScreen(navController: NavController) { Text("settings") }
@Composable fun StudyRecordsScreen(navController: NavController) { Text("records") }
@Composable fun ShorthandMnemonicScreen(navController: NavController) { Text("mnemonic") }
@Composable fun TrafficLogoCategoryScreen(navController: NavController) { Text("logo") }
@Composable fun TrafficLogoListScreen(navController: NavController, group: String) { Text("logo list") }
@Composable fun TrafficLogoDetailScreen(navController: NavController, group: String, name: String) { Text("logo detail") }
