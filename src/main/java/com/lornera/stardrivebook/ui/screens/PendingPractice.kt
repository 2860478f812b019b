package com.lornera.stardrivebook.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

// TEMPORARY placeholders, replaced by the practice screens.
@Composable fun PracticeScreen(navController: NavController, subjectType: Int) { Text("practice $subjectType") }
@Composable fun PracticeResultScreen(navController: NavController, practiceType: String, subjectType: Int, total: Int, correct: Int, wrong: Int, time: Int) { Text("result") }
@Composable fun SimulationExamScreen(navController: NavController, subjectType: Int) { Text("sim") }
@Composable fun ExamResultScreen(navController: NavController, subjectType: Int, score: Int, total: Int, correct: Int, wrong: Int, minutes: Int) { Text("exam") }
@Composable fun Choice500Screen(navController: NavController, subjectType: Int) { Text("c500") }
@Composable fun SecrecyScreen(navController: NavController, subjectType: Int) { Text("secrecy") }
@Composable fun ChapterQuestionsScreen(navController: NavController, subjectType: Int, chapter: String) { Text("chapter") }
@Composable fun WrongQuestionsScreen(navController: NavController) { Text("wrong") }
@Composable fun QuestionProgressScreen(navController: NavController, practiceType: String, subjectType: Int, currentIndex: Int) { Text("progress") }
