/*
 * Explains the mock exam rules and starts the exam as the simulation practice type. The question
 * count shown is the subject's topic total, capped at 100 for subject 1 and at 50 for any other
 * subject. For example, 80 topics for subject 4 shows 50.
 */
package com.lornera.stardrivebook.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.lornera.stardrivebook.ui.navigation.openQuestion
import com.lornera.stardrivebook.ui.theme.TextPrimary
import com.lornera.stardrivebook.viewmodel.SubjectViewModel

/** 模拟考试说明（题量、计分、及格线），开始后进入 simulation 答题。 */
@Composable
fun SimulationExamScreen(navController: NavController, subjectType: Int) {
    val count = remember(subjectType) {
        SubjectViewModel.getOrderPracticeTopics(subjectType).size.coerceAtMost(if (subjectType == 1) 100 else 50)
    }
    PracticePage(navController, if (subjectType == 1) "科目一模拟考试" else "科目四模拟考试") {
        listOf("题量：$count 题，从题库随机抽取", "计分：答对题数 × 100 ÷ 总题数", "满分 100 分，90 分及格", "答完最后一题后交卷")
            .forEach { Text(it, color = TextPrimary, modifier = Modifier.padding(vertical = 6.dp)) }
        // With an empty bank the count is 0 and the start button stays disabled.
        Button({ openQuestion(navController, "simulation", subjectType) }, Modifier.fillMaxWidth().padding(top = 16.dp),
            enabled = count > 0) { Text("开始考试") }
    }
}
