/*
 * Helpers for the practice screen that keep a question session in Compose MutableState holders
 * passed by reference, so every helper changes the same index, answer, score and timer values the
 * screen reads. Moving to another question, whether by back, an answer-card pick or a jump event,
 * follows one order: save the current question with saveCurrentState only when isDirty is set,
 * move currentIndex, reset the per-question input, then call loadCurrentState. Restart wipes
 * stored answers and progress before it reloads the questions, while continue restores the saved
 * index and scores. Next and submit both go through goToNext and differ only in its final flag.
 * Event-bus listeners live only as long as the DisposableEffect that registers them, and a themed
 * chip composable closes the file.
 */
package com.lornera.stardrivebook.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.lornera.stardrivebook.data.model.TopicForm
import com.lornera.stardrivebook.service.AnswerStateManager
import com.lornera.stardrivebook.service.PracticeProgress
import com.lornera.stardrivebook.service.TopicService
import com.lornera.stardrivebook.util.EventBus
import com.lornera.stardrivebook.util.Prefs
import com.lornera.stardrivebook.viewmodel.SubjectViewModel

/** 重新开始练习：清除答题/进度并回到第一题 */
private fun restartPractice(
    subjectType: Int, practiceType: String, stateKey: String, practiceId: String,
    catType: String, catValue: String,
    questions: MutableState<List<TopicForm>>,
    currentIndex: MutableIntState, answerText: MutableState<String>,
    selectedAnswers: MutableState<MutableSet<String>>,
    isAnswered: MutableState<Boolean>, isRevealed: MutableState<Boolean>,
    correctCount: MutableIntState, wrongCount: MutableIntState, totalTime: MutableIntState,
    sessionEnded: MutableState<Boolean>, isLoading: MutableState<Boolean>
) {
    // Stored answers and progress are wiped first, so the reload below starts from empty saved
    // state. clearAllQuestionStates gets the size of the old question list, because
    // questions.value is not replaced until the step after the reload.
    TopicService.clearPracticeAnswers(subjectType, modeOf(practiceType))
    AnswerStateManager.clearAllQuestionStates(stateKey, questions.value.size)
    val progressKey = AnswerStateManager.generatePracticeProgressKey(practiceId, subjectType)
    AnswerStateManager.savePracticeProgress(progressKey, PracticeProgress())

    // 重新加载题目
    val reloaded = loadQuestions(practiceType, subjectType, catType, catValue)
    // When the limit is positive and more questions came back than it allows, a random subset is
    // kept. For example, a limit of 100 with 1,300 reloaded keeps 100 shuffled questions. A limit
    // of 0 or less, or only 80 reloaded, keeps the list as loaded and in order.
    val limit = questionLimitFor(practiceType)
    questions.value = if (limit > 0 && reloaded.size > limit) reloaded.shuffled().take(limit) else reloaded
    // Publishes the new list to SubjectViewModel so other readers of the current practice
    // questions see this session's set.
    SubjectViewModel.setCurrentPracticeQuestions(questions.value)

    // Resets every per-session counter and input to a first-question state, then loadCurrentState
    // fills in any saved state for question 0.
    currentIndex.intValue = 0; answerText.value = ""; selectedAnswers.value.clear()
    isAnswered.value = false; isRevealed.value = false
    correctCount.intValue = 0; wrongCount.intValue = 0; totalTime.intValue = 0
    sessionEnded.value = false
    loadCurrentState(practiceType, questions, currentIndex, answerText, isAnswered, isRevealed, isLoading)
}

/** 继续答题：恢复保存的题号与成绩 */
private fun continuePractice(
    practiceId: String, subjectType: Int, savedIndex: MutableIntState, questions: MutableState<List<TopicForm>>,
    currentIndex: MutableIntState, correctCount: MutableIntState, wrongCount: MutableIntState, totalTime: MutableIntState,
    sessionEnded: MutableState<Boolean>, practiceType: String, answerText: MutableState<String>,
    isAnswered: MutableState<Boolean>, isRevealed: MutableState<Boolean>, isLoading: MutableState<Boolean>
) {
    val idx = savedIndex.intValue
    // Clamps a saved index that no longer fits the list. A saved index of 25 with 20 questions
    // resumes at 19.
    currentIndex.intValue = idx.coerceIn(0, questions.value.size - 1)
    val progressKey = AnswerStateManager.generatePracticeProgressKey(practiceId, subjectType)
    // Scores and time are restored only when saved progress exists for this practice and subject.
    // Otherwise the counters keep their current values.
    AnswerStateManager.loadPracticeProgress(progressKey)?.let { p ->
        correctCount.intValue = p.correctCount; wrongCount.intValue = p.wrongCount
        totalTime.intValue = p.totalTimeSpent.toInt()
    }
    sessionEnded.value = false
    loadCurrentState(practiceType, questions, currentIndex, answerText, isAnswered, isRevealed, isLoading)
}

/** 注册答题页事件监听器（返回 DisposableEffect 需要的清理函数） */
private fun DisposableEffectScope.registerPracticeEvents(
    questions: MutableState<List<TopicForm>>, isDirty: MutableState<Boolean>, stateKey: String,
    currentIndex: MutableIntState, answerText: MutableState<String>, isAnswered: MutableState<Boolean>,
    isRevealed: MutableState<Boolean>, correctCount: MutableIntState, wrongCount: MutableIntState,
    totalTime: MutableIntState, selectedAnswers: MutableState<MutableSet<String>>, practiceType: String,
    isLoading: MutableState<Boolean>, subjectType: Int, practiceId: String, catType: String,
    catValue: String, sessionEnded: MutableState<Boolean>
): DisposableEffectResult {
    // Accepts only an Int payload that is a valid index of a non-empty list. Any other data,
    // including null, is ignored.
    val jumpHandler: (Any?) -> Unit = { data ->
        val idx = data as? Int
        if (idx != null && questions.value.isNotEmpty() && idx in questions.value.indices) {
            // The save runs before currentIndex changes, so the stored state belongs to the
            // question being left and not the one being opened.
            if (isDirty.value) saveCurrentState(stateKey, currentIndex, answerText, isAnswered, isRevealed, correctCount, wrongCount, totalTime)
            currentIndex.intValue = idx; answerText.value = ""; selectedAnswers.value.clear(); isAnswered.value = false
            loadCurrentState(practiceType, questions, currentIndex, answerText, isAnswered, isRevealed, isLoading)
        }
    }
    // 重新开始练习事件监听
    val restartHandler: (Any?) -> Unit = {
        restartPractice(subjectType, practiceType, stateKey, practiceId, catType, catValue,
            questions, currentIndex, answerText, selectedAnswers, isAnswered, isRevealed,
            correctCount, wrongCount, totalTime, sessionEnded, isLoading)
    }
    // The handlers are held in vals so that the same instances can be passed to EventBus.off when
    // the effect is disposed.
    EventBus.on("jump_to_question", jumpHandler)
    EventBus.on("restart_practice", restartHandler)
    // Unregistering on dispose stops old handlers from changing this screen's state after it
    // leaves composition.
    return onDispose {
        EventBus.off("jump_to_question", jumpHandler)
        EventBus.off("restart_practice", restartHandler)
    }
}

/** 返回键处理 */
private fun onBackPressed(
    controller: NavController, isDirty: MutableState<Boolean>, stateKey: String,
    currentIndex: MutableIntState, answerText: MutableState<String>, isAnswered: MutableState<Boolean>,
    isRevealed: MutableState<Boolean>, correctCount: MutableIntState, wrongCount: MutableIntState, totalTime: MutableIntState
) {
    // Only unsaved changes are written before the back stack is popped.
    if (isDirty.value) saveCurrentState(stateKey, currentIndex, answerText, isAnswered, isRevealed, correctCount, wrongCount, totalTime)
    controller.popBackStack()
}

/** 答题卡选题处理 */
private fun onQuestionSelected(
    isDirty: MutableState<Boolean>, stateKey: String, currentIndex: MutableIntState,
    answerText: MutableState<String>, isAnswered: MutableState<Boolean>, isRevealed: MutableState<Boolean>,
    correctCount: MutableIntState, wrongCount: MutableIntState, totalTime: MutableIntState,
    selectedAnswers: MutableState<MutableSet<String>>, practiceType: String, questions: MutableState<List<TopicForm>>,
    isLoading: MutableState<Boolean>, index: Int
) {
    // Uses the same save-then-move order as the jump handler, here for taps on the answer card.
    if (isDirty.value) saveCurrentState(stateKey, currentIndex, answerText, isAnswered, isRevealed, correctCount, wrongCount, totalTime)
    currentIndex.intValue = index; answerText.value = ""; selectedAnswers.value.clear(); isAnswered.value = false
    loadCurrentState(practiceType, questions, currentIndex, answerText, isAnswered, isRevealed, isLoading)
}

/** 答案选项变化处理（单选/多选） */
private fun onAnswerToggled(isMultiSelect: Boolean, selectedAnswers: MutableState<MutableSet<String>>, answerText: MutableState<String>, label: String) {
    // Multi-select toggles the label in the set and rebuilds the answer as a sorted comma list.
    // Tapping C then A gives "A,C", and tapping A again gives "C". Single select replaces the
    // answer with the tapped label.
    if (isMultiSelect) {
        if (selectedAnswers.value.contains(label)) selectedAnswers.value.remove(label) else selectedAnswers.value.add(label)
        answerText.value = selectedAnswers.value.sorted().joinToString(",")
    } else answerText.value = label
}

/** 下一题处理 */
private fun onNextPressed(
    controller: NavController, practiceType: String, subjectType: Int, questions: MutableState<List<TopicForm>>,
    stateKey: String, currentIndex: MutableIntState, answerText: MutableState<String>, isAnswered: MutableState<Boolean>,
    isRevealed: MutableState<Boolean>, correctCount: MutableIntState, wrongCount: MutableIntState, totalTime: MutableIntState,
    practiceId: String, selectedAnswers: MutableState<MutableSet<String>>, sessionEnded: MutableState<Boolean>, isLoading: MutableState<Boolean>
) = goToNext(controller, practiceType, subjectType, questions, stateKey, currentIndex, answerText, isAnswered, isRevealed, correctCount, wrongCount, totalTime, practiceId, selectedAnswers, sessionEnded, isLoading, false)

/** 提交答案处理 */
private fun onAnswerSubmitted(
    controller: NavController, practiceType: String, subjectType: Int, questions: MutableState<List<TopicForm>>,
    stateKey: String, currentIndex: MutableIntState, answerText: MutableState<String>, isAnswered: MutableState<Boolean>,
    isRevealed: MutableState<Boolean>, correctCount: MutableIntState, wrongCount: MutableIntState, totalTime: MutableIntState,
    practiceId: String, selectedAnswers: MutableState<MutableSet<String>>, sessionEnded: MutableState<Boolean>, isLoading: MutableState<Boolean>
) = goToNext(controller, practiceType, subjectType, questions, stateKey, currentIndex, answerText, isAnswered, isRevealed, correctCount, wrongCount, totalTime, practiceId, selectedAnswers, sessionEnded, isLoading, true)

/** 主题选择芯片 */
@Composable
private fun ThemeChip(
    label: String,
    value: String,
    selected: String,
    onSelect: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    val isSelected = selected == value
    // The "night" chip always draws a fixed dark background, whether or not it is selected. Other
    // chips are light purple when selected and otherwise match the current "setting_theme"
    // preference, which defaults to "standard".
    val bgColor = if (value == "night") Color(0xFF3A3A3A) else if (isSelected) Color(0xFFEAE6FF) else {
        when (Prefs.getString("setting_theme", "standard")) {
            "night" -> Color(0xFF3A3A3C)
            "eye" -> Color(0xFFF0EBD8)
            else -> Color(0xFFF5F6F8)
        }
    }
    val borderColor = if (isSelected) Color(0xFF5E3EED) else Color(0xFFE0E0E0)
    // Text colour follows the same split: white on the night chip, purple when selected, and
    // otherwise grey, a lighter grey under the night theme.
    val textColor = if (value == "night") Color.White else if (isSelected) Color(0xFF5E3EED) else {
        if (Prefs.getString("setting_theme", "standard") == "night") Color(0xFF9A9AA0) else Color(0xFF666666)
    }

    // The border is 1.5dp when the chip is selected and 1dp otherwise, and a tap anywhere on the
    // chip reports its value through onSelect.
    Box(
        modifier = modifier
            .height(40.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(bgColor)
            .border(if (isSelected) 1.5.dp else 1.dp, borderColor, RoundedCornerShape(20.dp))
            .clickable { onSelect(value) },
        contentAlignment = Alignment.Center
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(label, fontSize = 14.sp, color = textColor)
            // A bold check mark follows the label only on the selected chip.
            if (isSelected) {
                Spacer(Modifier.width(4.dp))
                Text("✓", fontSize = 14.sp, color = Color(0xFF5E3EED), fontWeight = FontWeight.Bold)
            }
        }
    }
}
