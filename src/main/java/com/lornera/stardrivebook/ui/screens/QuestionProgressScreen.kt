/*
 * Renders the answer sheet for the practice list currently held in SubjectViewModel. Each question
 * number is coloured by whether it was answered and whether that answer is correct. Answers are
 * looked up under the mode derived from the practice type. Tapping a number emits jump_to_question
 * with its zero-based index and then pops this dialog; the jump itself happens wherever that event
 * is collected.
 */
package com.lornera.stardrivebook.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.lornera.stardrivebook.ui.theme.AppDesign
import com.lornera.stardrivebook.ui.theme.CardBackground
import com.lornera.stardrivebook.ui.theme.Divider
import com.lornera.stardrivebook.ui.theme.Error
import com.lornera.stardrivebook.ui.theme.Primary
import com.lornera.stardrivebook.ui.theme.Success
import com.lornera.stardrivebook.ui.theme.TextPrimary
import com.lornera.stardrivebook.ui.theme.TextSecondary
import com.lornera.stardrivebook.util.EventBus
import com.lornera.stardrivebook.viewmodel.SubjectViewModel

/** 答题卡（对话框）：当前练习各题的作答情况，点题号跳到该题并关闭。 */
@Composable
fun QuestionProgressScreen(navController: NavController, practiceType: String, subjectType: Int, currentIndex: Int) {
    // Read from the shared list, not from the route, so the sheet reflects whatever practice last
    // filled it; an empty list gives 已答 0 / 0 and an empty grid.
    val questions = SubjectViewModel.currentPracticeQuestions
    // The same practiceType must map to the mode under which answers were stored, or every
    // question reads as unanswered.
    val mode = modeOf(practiceType)
    Column(Modifier.fillMaxWidth().clip(AppDesign.CardShape).background(CardBackground).padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("答题卡", Modifier.weight(1f), color = TextPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            Text("关闭", Modifier.clickable { navController.popBackStack() }.padding(4.dp), color = Primary)
        }
        // An empty answer string counts as unanswered, the same test the grid uses for white
        // cells; e.g. 3 answered out of 100 shows 已答 3 / 100.
        Text("已答 ${questions.count { it.getAnswer(mode).isNotEmpty() }} / ${questions.size}", color = TextSecondary,
            fontSize = 12.sp, modifier = Modifier.padding(vertical = 8.dp))
        // A lazy grid inside this Column needs a bounded height, and heightIn(max = 360.dp) gives
        // it one; a long list such as 100 questions in 20 rows scrolls inside the grid.
        LazyVerticalGrid(GridCells.Fixed(5), Modifier.heightIn(max = 360.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            itemsIndexed(questions) { i, q ->
                val answer = q.getAnswer(mode)
                // Checked in order: an unanswered question is white, an answer that
                // isCorrectAnswer accepts is Success, and any other answer is Error.
                val bg = when { answer.isEmpty() -> Color.White; q.isCorrectAnswer(answer) -> Success; else -> Error }
                Box(
                    Modifier.aspectRatio(1f).clip(CircleShape).background(bg)
                        .border(if (i == currentIndex) 2.dp else 1.dp, if (i == currentIndex) Primary else Divider, CircleShape)
                        .clickable {
                            // i is zero-based, while the label shows i + 1.
                            EventBus.emit("jump_to_question", i)
                            navController.popBackStack()
                        },
                    contentAlignment = Alignment.Center,
                ) { Text("${i + 1}", color = if (answer.isEmpty()) TextPrimary else Color.White) }
            }
        }
    }
}
