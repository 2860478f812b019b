/*
 * Draws a landscape answering screen: a narrow left grid of numbered answer cards, and a right
 * column holding a top bar, the question text, a two-column grid of options and a main action
 * button. It holds no state of its own. The caller passes in the current index, the selected
 * answer and the answered flag, receives every action through the callbacks, and must recompose
 * with new values for anything to change. The same isAnswered and isLast pair drives both the
 * top-bar text buttons and the bottom button, so both always offer the same next step.
 */
package com.lornera.stardrivebook.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lornera.stardrivebook.data.model.PracticeMode
import com.lornera.stardrivebook.data.model.TopicForm
import com.lornera.stardrivebook.ui.theme.Primary as primary

/** 横屏·答题界面（控制台优化布局 — 左侧答题卡 + 右侧题目区） */
@Composable
fun ConsoleQuestionUi(
    topic: TopicForm,
    options: List<Pair<String, String>>,
    questions: List<TopicForm>,
    index: Int,
    answerMode: PracticeMode,
    selectedAnswer: String,
    isAnswered: Boolean,
    showTimer: Boolean,
    timerText: String,
    onBack: () -> Unit,
    onJump: (Int) -> Unit,
    onSelect: (String) -> Unit,
    onSubmit: () -> Unit,
    onNext: () -> Unit,
    onHandIn: () -> Unit,
    onSettings: () -> Unit
) {
    // For 10 questions, index 9 gives true and index 8 gives false. With an empty list, size - 1
    // is -1, so every index counts as last and the screen offers hand-in once answered.
    val isLast = index >= questions.size - 1

    // 全屏横向容器
    Row(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF4F6F8)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // 1. 左侧 — 答题卡网格
        LazyVerticalGrid(
            columns = GridCells.Fixed(1), // 窄栏单列，一行一张答题卡
            modifier = Modifier
                .fillMaxHeight()
                .width(72.dp)
                .background(Color.White)
                .padding(4.dp),
            contentPadding = PaddingValues(2.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // Only the position is used, not the question itself. Tapping a card sends the
            // zero-based idx to onJump, while the card shows idx + 1. The card at the current
            // index is the one filled with primary.
            itemsIndexed(questions) { idx, _ ->
                val cardBg = if (idx == index) primary else Color.White
                val cardFg = if (idx == index) Color.White else Color(0xFF111827)
                Box(
                    modifier = Modifier
                        .size(68.dp, 44.dp)
                        .clickable { onJump(idx) }
                        .background(cardBg),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "${idx + 1}",
                        color = cardFg,
                        fontSize = 12.sp,
                        fontWeight = if (idx == index) FontWeight.Bold else FontWeight.Normal
                    )
                }
            }
        }

        // 2. 右侧 — 题目区
        Column(
            modifier = Modifier
                .weight(1f),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            // 顶部操作栏
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Clickable comes before padding in the chain, so the 8dp padding is part of the
                // tap area of the back arrow.
                Text("‹", fontSize = 28.sp, modifier = Modifier
                    .clickable { onBack() }
                    .padding(8.dp))
                TextButton(onClick = onSettings) { Text("设置") }
                // Both branches take weight 1f, so the next and hand-in buttons stay pushed to the
                // right end whether or not the timer is shown.
                if (showTimer) {
                    Text(
                        timerText,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.weight(1f)
                    )
                } else {
                    Spacer(Modifier.weight(1f))
                }
                // This condition and the one below are exclusive, so at most one shortcut appears,
                // and only after the question is answered.
                if (isAnswered && !isLast) {
                    TextButton(onClick = onNext) { Text("下一题") }
                }
                if (isAnswered && isLast) {
                    TextButton(onClick = onHandIn) { Text("交卷") }
                }
            }
            // 题干
            Text(
                topic.decodedTopic(),
                fontSize = 17.sp,
                lineHeight = 24.sp,
                modifier = Modifier.padding(16.dp)
            )

            // 选项区（2列网格）
            Column(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 0.dp),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top
            ) {
                // Options are laid out two per row: five options give rows of 2, 2 and 1.
                options.chunked(2).forEach { row ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        row.forEach { (label, text) ->
                            val isSelected = selectedAnswer.split(",").contains(label)
                            // Once answered, taps are ignored inside onClick rather than by
                            // disabling the button, so the options keep their normal look and the
                            // chosen highlight stays visible.
                            OutlinedButton(
                                onClick = { if (!isAnswered) onSelect(label) },
                                modifier = Modifier
                                    .weight(1f)
                                    .padding(vertical = 4.dp),
                                colors = ButtonDefaults.outlinedButtonColors(containerColor = if (isSelected) primary.copy(alpha = 0.15f) else Color.White)
                            ) {
                                // The label and the option text are stacked on two centred lines
                                // inside the button.
                                Text(
                                    "$label\n$text",
                                    fontSize = 12.sp,
                                    textAlign = TextAlign.Center
                                )
                            }
                        }
                        // An odd last row gets a weighted spacer in place of a second button, so
                        // its single button keeps half the width instead of stretching across the
                        // row.
                        if (row.size == 1) {
                            Spacer(Modifier.weight(1f))
                        }
                    }
                }
            }

            // The weighted spacer takes up the leftover height, which pins the main button to the
            // bottom of the column.
            Spacer(Modifier.weight(1f))

            // 底部主操作
            Button(
                onClick = {
                    if (!isAnswered && selectedAnswer.isNotEmpty()) onSubmit()
                    else if (isAnswered && isLast) onHandIn()
                    else if (isAnswered && !isLast) onNext()
                },
                enabled = selectedAnswer.isNotEmpty() || isAnswered,
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(16.dp)
                    .height(48.dp)
            ) {
                // The label follows the same order as onClick. Before answering it reads 确认答案 and
                // submits, and the button stays disabled until something is selected. After
                // answering it reads 交卷 and hands in on the last question, or 下一题 and moves on
                // otherwise.
                Text(
                    when {
                        !isAnswered -> "确认答案"
                        isLast -> "交卷"
                        else -> "下一题"
                    }
                )
            }
        }
    }
}
