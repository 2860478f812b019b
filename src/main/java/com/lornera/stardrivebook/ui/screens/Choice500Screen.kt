/*
 * Lists four question sets with their sizes. Each kind string serves both as the label key and as
 * the practiceType passed to the question route.
 */
package com.lornera.stardrivebook.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.lornera.stardrivebook.ui.navigation.openQuestion
import com.lornera.stardrivebook.viewmodel.SubjectViewModel

/** 精选 500 题：高频、易错、冲刺与精选合集四个题集。 */
@Composable
fun Choice500Screen(navController: NavController, subjectType: Int) {
    val kinds = listOf("high", "fallibility", "sprint", "choice")
    // Sizes are computed once per subjectType, so recomposition does not query them again.
    val counts = remember(subjectType) { kinds.map { SubjectViewModel.selectChoice500TopicLists(subjectType, it).size } }
    PracticePage(navController, "精选500题") {
        kinds.forEachIndexed { i, kind ->
            PracticeEntry(titleOf(kind), "${counts[i]} 题") { openQuestion(navController, kind, subjectType) }
        }
    }
}
