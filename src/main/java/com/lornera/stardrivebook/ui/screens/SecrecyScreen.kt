/*
 * Lists the pre-exam secret paper sets for one subject. A header line shows totals from
 * SubjectViewModel, and each entry opens one set, or all of them, as a practice type.
 */
package com.lornera.stardrivebook.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.lornera.stardrivebook.ui.navigation.openQuestion
import com.lornera.stardrivebook.viewmodel.SubjectViewModel

/** 考前密卷：套卷甲、乙、丙与全部密卷，以及密卷的作答统计。 */
@Composable
fun SecrecyScreen(navController: NavController, subjectType: Int) {
    val total = remember(subjectType) { SubjectViewModel.selectSecrecyTopicLists(subjectType).size }
    // Both values are cached per subjectType, so they are read once on entry and not refreshed
    // while this screen stays composed.
    val stats = remember(subjectType) { SubjectViewModel.getSecrecyStats(subjectType) }
    PracticePage(navController, "考前密卷") {
        PracticeSection("密卷共 $total 题 · 已做 ${stats.answered} 题 · 答对 ${stats.correct} 题")
        listOf("secrecy_a", "secrecy_b", "secrecy_c").forEach { vol ->
            PracticeEntry(titleOf(vol)) { openQuestion(navController, vol, subjectType) }
        }
        PracticeEntry("全部密卷", "$total 题") { openQuestion(navController, "secrecy", subjectType) }
    }
}
