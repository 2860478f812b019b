/*
 * Shows the summary after a practice run. It computes accuracy from the counts passed in by the
 * route and renders them in a shared result card. The two buttons leave in different ways: one
 * pops straight back to the home destination, and the other pops this page and reopens the same
 * practice type. Category practice only pops.
 */
package com.lornera.stardrivebook.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.lornera.stardrivebook.ui.navigation.openQuestion
import com.lornera.stardrivebook.ui.theme.AppDesign
import com.lornera.stardrivebook.ui.theme.CardBackground
import com.lornera.stardrivebook.ui.theme.Primary
import com.lornera.stardrivebook.ui.theme.TextPrimary
import com.lornera.stardrivebook.ui.theme.TextSecondary

/** 练习结果：题数、答对/答错/未答、正确率与用时；可回首页或再练一次。 */
@Composable
fun PracticeResultScreen(navController: NavController, practiceType: String, subjectType: Int, total: Int, correct: Int, wrong: Int, time: Int) {
    // Only answered questions count toward accuracy, so skipped ones do not lower the rate; e.g.
    // total 10, correct 6, wrong 2 gives 6*100/8 = 75% with 2 unanswered.
    val answered = correct + wrong
    PracticePage(navController, "${titleOf(practiceType)} · 练习结果") {
        // Integer division truncates, so 7 of 9 shows 77%; a run with nothing answered shows 0%
        // instead of dividing by zero.
        PracticeResultCard("${if (answered > 0) correct * 100 / answered else 0}%", "正确率",
            listOf("共 $total 题", "答对 $correct 题", "答错 $wrong 题", "未答 ${total - answered} 题",
                "用时 %02d:%02d".format(time / 60, time % 60)))
        // inclusive false keeps home on the stack and removes every entry above it.
        Button({ navController.popBackStack("home", false) }, Modifier.fillMaxWidth()) { Text("返回首页") }
        OutlinedButton({
            // 分类练习的章节/题型不在结果路由里，回到入口页重选
            navController.popBackStack()
            // Popping first keeps this result page out of the stack behind the new run.
            if (practiceType != "category") openQuestion(navController, practiceType, subjectType)
        }, Modifier.fillMaxWidth()) { Text("再练一次") }
    }
}

/** 结果卡片：大号数值与说明，下面逐行列出明细。 */
@Composable
internal fun PracticeResultCard(value: String, label: String, lines: List<String>) {
    Column(
        Modifier.fillMaxWidth().padding(vertical = 8.dp).clip(AppDesign.CardShape).background(CardBackground).padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(value, color = Primary, fontSize = 40.sp, fontWeight = FontWeight.Bold)
        Text(label, color = TextSecondary, fontSize = 13.sp)
        lines.forEach { Text(it, color = TextPrimary, modifier = Modifier.padding(top = 8.dp)) }
    }
}
