/*
 * Records a finished mock exam once, then shows its score, counts and recent average, with buttons
 * to go home or take the exam again.
 */
package com.lornera.stardrivebook.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import com.lornera.stardrivebook.service.ExamRecords
import com.lornera.stardrivebook.ui.navigation.openQuestion
import com.lornera.stardrivebook.util.Prefs

/** 模拟考试成绩（90 分及格）；每个成绩页只记录一次成绩并显示最近三次平均分。 */
@Composable
fun ExamResultScreen(navController: NavController, subjectType: Int, score: Int, total: Int, correct: Int, wrong: Int, minutes: Int) {
    // rememberSaveable 随返回栈条目保存，重组或返回本页时不再重复记录
    val avg = rememberSaveable { ExamRecords.record(subjectType, score, minutes); Prefs.getInt("mock_avg_last3", 0) }
    PracticePage(navController, "考试成绩") {
        // A pass needs 90 or more. The unanswered count is derived: total 100, correct 92 and
        // wrong 5 gives 3.
        PracticeResultCard("$score 分", if (score >= 90) "考试合格" else "考试不合格",
            listOf("共 $total 题", "答对 $correct 题", "答错 $wrong 题", "未答 ${total - correct - wrong} 题",
                "用时 $minutes 分钟", "最近三次平均 $avg 分"))
        // Pops back to the existing home entry and keeps home itself on the stack.
        Button({ navController.popBackStack("home", false) }, Modifier.fillMaxWidth()) { Text("返回首页") }
        OutlinedButton({
            // Removes this result page first, so the retake opens on top of whatever was beneath
            // it.
            navController.popBackStack()
            openQuestion(navController, "simulation", subjectType)
        }, Modifier.fillMaxWidth()) { Text("再考一次") }
    }
}
