/*
 * Drives one practice session's question flow by reading and writing Compose state holders passed
 * in from the caller, since none of these functions keep state of their own. Answering goes
 * through submitAnswer, which scores the current TopicForm, records the answer through
 * TopicService and on the question object, then snapshots the screen with AnswerStateManager and
 * saves totals, which also emits a progress event. Moving between questions first saves the
 * snapshot when answer mode is on, then changes currentIndex, clears the per-question fields and
 * rebuilds them from the new question through loadCurrentState. Leaving goes either straight back
 * or to the result route, whose path carries the totals.
 */
package com.lornera.stardrivebook.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.lornera.stardrivebook.data.model.TopicForm
import com.lornera.stardrivebook.service.AnswerState
import com.lornera.stardrivebook.service.AnswerStateManager
import com.lornera.stardrivebook.service.PracticeProgress
import com.lornera.stardrivebook.service.PracticeProgressStats
import com.lornera.stardrivebook.service.TopicService
import com.lornera.stardrivebook.util.EventBus
import com.lornera.stardrivebook.viewmodel.SubjectViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Reading and writing the question screen's state holders, saving and loading answers and
// progress, submitting an answer, and moving between questions or to the result screen.

private fun readQuestions(state: MutableState<List<TopicForm>>): List<TopicForm> {
    return state.value
}

/**
 * Like every reader and writer here, this only passes through to the holder's value; the
 * MutableIntState variants use intValue, which reads the primitive without boxing.
 */
private fun readLoading(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeLoading(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readCurrentIndex(state: MutableIntState): Int {
    return state.intValue
}

private fun readCorrectCount(state: MutableIntState): Int {
    return state.intValue
}

private fun readWrongCount(state: MutableIntState): Int {
    return state.intValue
}

private fun readElapsedSeconds(state: MutableIntState): Int {
    return state.intValue
}

private fun readSubmitting(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeSubmitting(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readSelectedAnswer(state: MutableState<String>): String {
    return state.value
}

private fun readShowResult(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeShowResult(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readIsCorrect(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeIsCorrect(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Returns the holder's own set rather than a copy, so the clear() calls in the navigation
 * functions empty it in place without assigning a new value to the state.
 */
private fun readMultiSelected(state: MutableState<MutableSet<String>>): MutableSet<String> {
    return state.value
}

private fun readAnswerMode(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeAnswerMode(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readAllDone(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeAllDone(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readCollected(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeCollected(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readSkipped(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeSkipped(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readSkippedCount(state: MutableIntState): Int {
    return state.intValue
}

private fun readBookmarked(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeBookmarked(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readAutoAdvance(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeAutoAdvance(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readAttempts(state: MutableState<Int>): Int {
    return state.value
}

private fun writeAttempts(state: MutableState<Int>, value: Int) {
    state.value = value
}

private fun readDraftAnswer(state: MutableState<String>): String {
    return state.value
}

/**
 * Rebuilds the per-question fields from the question at currentIndex, which must lie within the
 * list or the lookup throws. A stored answer for the practice mode means the question was already
 * answered, so it is shown with its result, and correctness is recomputed from the question rather
 * than read from a saved flag. With no stored answer isCorrect is left as it was and is only
 * hidden because showResult turns false. The multi-select set is not touched here, so callers
 * clear it themselves.
 */
private fun loadCurrentState(practiceType: String, questions: MutableState<List<TopicForm>>, currentIndex: MutableIntState, selectedAnswer: MutableState<String>, showResult: MutableState<Boolean>, isCorrect: MutableState<Boolean>, collected: MutableState<Boolean>) {
    if (readQuestions(questions).isEmpty()) return
    val q = readQuestions(questions)[readCurrentIndex(currentIndex)]
    val mode = modeOf(practiceType)
    val answer = q.getAnswer(mode)
    if (answer.isNotEmpty()) {
        writeSelectedAnswer(selectedAnswer, answer)
        writeShowResult(showResult, true)
        writeIsCorrect(isCorrect, q.isCorrectAnswer(answer))
    } else {
        writeSelectedAnswer(selectedAnswer, "")
        writeShowResult(showResult, false)
    }
    // Collected only when isCollect equals 1; any other value shows as not collected.
    writeCollected(collected, q.isCollect == 1)
}

/**
 * Snapshots the session under stateKey: position, current answer and its result, both counters and
 * elapsed time. The navigation functions call this only in answer mode, while submitAnswer always
 * calls it.
 */
private fun saveCurrentState(stateKey: String, currentIndex: MutableIntState, selectedAnswer: MutableState<String>, showResult: MutableState<Boolean>, isCorrect: MutableState<Boolean>, correctCount: MutableIntState, wrongCount: MutableIntState, elapsedSeconds: MutableIntState) {
    AnswerStateManager.saveAnswerState(
        stateKey,
        AnswerState(
            readCurrentIndex(currentIndex),
            readSelectedAnswer(selectedAnswer),
            readShowResult(showResult),
            readShowResult(showResult),
            readIsCorrect(isCorrect),
            readCorrectCount(correctCount),
            readWrongCount(wrongCount),
            readElapsedSeconds(elapsedSeconds)
        )
    )
}

/**
 * Saves totals under a key built from mode and subjectType, then announces them on the EventBus
 * with the answered count. Accuracy is a whole percentage truncated by integer division: 2 correct
 * and 1 wrong gives 2 * 100 / 3 = 66, and with nothing answered it is 0 instead of a division by
 * zero. totalQuestions is the size of the loaded list.
 */
private fun saveProgress(mode: String, subjectType: Int, practiceType: String, correctCount: MutableIntState, wrongCount: MutableIntState, questions: MutableState<List<TopicForm>>) {
    val key = AnswerStateManager.generatePracticeProgressKey(mode, subjectType)
    val answeredCount: Int = readCorrectCount(correctCount) + readWrongCount(wrongCount)
    AnswerStateManager.savePracticeProgress(
        key = key,
        progress = PracticeProgress(
            correctCount = readCorrectCount(correctCount),
            wrongCount = readWrongCount(wrongCount),
            stats = PracticeProgressStats(
                totalQuestions = readQuestions(questions).size,
                answeredQuestions = answeredCount,
                correctAnswers = readCorrectCount(correctCount),
                wrongAnswers = readWrongCount(wrongCount),
                accuracy = if (answeredCount > 0) (readCorrectCount(correctCount) * 100 / answeredCount).toInt() else 0
            )
        )
    )
    EventBus.emit("practice_progress_updated", mapOf(
        "subjectType" to subjectType,
        "practiceType" to practiceType,
        "answeredCount" to answeredCount
    ))
}

/**
 * Does nothing when no answer is selected or no questions are loaded. The counters are bumped
 * before saveCurrentState and saveProgress run, so both the snapshot and the saved totals already
 * include this answer.
 */
private fun submitAnswer(practiceType: String, subjectType: Int, scope: CoroutineScope, selectedAnswer: MutableState<String>, questions: MutableState<List<TopicForm>>, currentIndex: MutableIntState, isCorrect: MutableState<Boolean>, showResult: MutableState<Boolean>, correctCount: MutableIntState, wrongCount: MutableIntState, stateKey: String, elapsedSeconds: MutableIntState, progressMode: String, autoAdvance: MutableState<Boolean>, answerMode: MutableState<Boolean>, multiSelected: MutableState<MutableSet<String>>, collected: MutableState<Boolean>) {
    if (readSelectedAnswer(selectedAnswer).isEmpty() || readQuestions(questions).isEmpty()) return
    val q = readQuestions(questions)[readCurrentIndex(currentIndex)]
    val correct = q.isCorrectAnswer(readSelectedAnswer(selectedAnswer))

    writeIsCorrect(isCorrect, correct)
    writeShowResult(showResult, true)
    if (correct) {
        writeCorrectCount(correctCount, readCorrectCount(correctCount) + 1)
    } else {
        writeWrongCount(wrongCount, readWrongCount(wrongCount) + 1)
    }

    TopicService.submitAnswer(q.id, modeOf(practiceType), readSelectedAnswer(selectedAnswer))
    // Storing the answer on the in-memory question is what lets loadCurrentState show it as
    // answered when the user later returns to this question.
    q.setAnswer(modeOf(practiceType), readSelectedAnswer(selectedAnswer))

    // 秘卷刷题时，直接调用 updateSecrecyStats
    if (practiceType == "secrecy") {
        SubjectViewModel.updateSecrecyStats(
            subjectType = subjectType,
            topicId = q.id,
            userAnswer = readSelectedAnswer(selectedAnswer),
            isCorrect = correct
        )
    }

    saveCurrentState(stateKey, currentIndex, selectedAnswer, showResult, isCorrect, correctCount, wrongCount, elapsedSeconds)
    saveProgress(progressMode, subjectType, practiceType, correctCount, wrongCount, questions)

    // Auto-advance needs a correct answer, the option switched on, and a next question: with 10
    // questions, index 8 gives 8 < 9 and advances, index 9 does not. A wrong answer always stays
    // on screen.
    val canAuto = correct && readAutoAdvance(autoAdvance) && readCurrentIndex(currentIndex) < readQuestions(questions).size - 1
    if (canAuto) {
        // The 500 ms delay leaves the result visible before the move; currentIndex is read after
        // the delay, so the step is taken from whatever index it holds at that moment.
        scope.launch {
            delay(500)
            if (readAnswerMode(answerMode)) {
                // Saves again only in answer mode, matching the manual navigation functions,
                // before the forward step that mirrors goToNext.
                saveCurrentState(stateKey, currentIndex, selectedAnswer, showResult, isCorrect, correctCount, wrongCount, elapsedSeconds)
            }
            writeCurrentIndex(currentIndex, readCurrentIndex(currentIndex) + 1)
            writeSelectedAnswer(selectedAnswer, "")
            readMultiSelected(multiSelected).clear()
            writeShowResult(showResult, false)
            loadCurrentState(practiceType, questions, currentIndex, selectedAnswer, showResult, isCorrect, collected)
        }
    }
}

/**
 * With no questions it just pops back. Otherwise it saves the snapshot in answer mode and always
 * saves progress before navigating, so the stored totals match what the result screen receives.
 * The route carries practice type, subject, total, correct, wrong and elapsed seconds as path
 * segments, and popUpTo with inclusive removes the question screen from the back stack, so back
 * from the result does not return to it.
 */
private fun exitToResult(navController: NavController, practiceType: String, subjectType: Int, questions: MutableState<List<TopicForm>>, answerMode: MutableState<Boolean>, stateKey: String, currentIndex: MutableIntState, selectedAnswer: MutableState<String>, showResult: MutableState<Boolean>, isCorrect: MutableState<Boolean>, correctCount: MutableIntState, wrongCount: MutableIntState, elapsedSeconds: MutableIntState, progressMode: String) {
    if (readQuestions(questions).isEmpty()) { navController.popBackStack(); return }
    if (readAnswerMode(answerMode)) saveCurrentState(stateKey, currentIndex, selectedAnswer, showResult, isCorrect, correctCount, wrongCount, elapsedSeconds)
    saveProgress(progressMode, subjectType, practiceType, correctCount, wrongCount, questions)
    navController.navigate("practice_result/$practiceType/$subjectType/${readQuestions(questions).size}/${readCorrectCount(correctCount)}/${readWrongCount(wrongCount)}/${readElapsedSeconds(elapsedSeconds)}") {
        popUpTo("question") { inclusive = true }
    }
}

private fun popOrExitToResult(navController: NavController, correctCount: MutableIntState, wrongCount: MutableIntState, practiceType: String, subjectType: Int, questions: MutableState<List<TopicForm>>, answerMode: MutableState<Boolean>, stateKey: String, currentIndex: MutableIntState, selectedAnswer: MutableState<String>, showResult: MutableState<Boolean>, isCorrect: MutableState<Boolean>, elapsedSeconds: MutableIntState, progressMode: String) {
    // With nothing answered, leaving just pops back without saving progress or showing a result;
    // one or more answers of either kind go through exitToResult.
    if (readCorrectCount(correctCount) + readWrongCount(wrongCount) == 0) navController.popBackStack() else exitToResult(navController, practiceType, subjectType, questions, answerMode, stateKey, currentIndex, selectedAnswer, showResult, isCorrect, correctCount, wrongCount, elapsedSeconds, progressMode)
}

/**
 * isLast comes from the caller rather than being computed from the list. On the last question the
 * result screen opens only in answer mode; outside it the snapshot step is skipped as well, so
 * nothing happens and the index stays put.
 */
private fun goToNext(navController: NavController, practiceType: String, subjectType: Int, answerMode: MutableState<Boolean>, stateKey: String, currentIndex: MutableIntState, selectedAnswer: MutableState<String>, showResult: MutableState<Boolean>, isCorrect: MutableState<Boolean>, correctCount: MutableIntState, wrongCount: MutableIntState, elapsedSeconds: MutableIntState, progressMode: String, questions: MutableState<List<TopicForm>>, multiSelected: MutableState<MutableSet<String>>, collected: MutableState<Boolean>, isLast: Boolean) {
    if (readAnswerMode(answerMode)) saveCurrentState(stateKey, currentIndex, selectedAnswer, showResult, isCorrect, correctCount, wrongCount, elapsedSeconds)
    if (isLast && readAnswerMode(answerMode)) {
        saveProgress(progressMode, subjectType, practiceType, correctCount, wrongCount, questions)
        navController.navigate("practice_result/$practiceType/$subjectType/${readQuestions(questions).size}/${readCorrectCount(correctCount)}/${readWrongCount(wrongCount)}/${readElapsedSeconds(elapsedSeconds)}") {
            popUpTo("question") { inclusive = true }
        }
    } else if (!isLast) {
        // The answer and result are reset and the multi-select set emptied before
        // loadCurrentState, because loadCurrentState never touches that set and returns early on
        // an empty list.
        writeCurrentIndex(currentIndex, readCurrentIndex(currentIndex) + 1)
        writeSelectedAnswer(selectedAnswer, "")
        readMultiSelected(multiSelected).clear()
        writeShowResult(showResult, false)
        loadCurrentState(practiceType, questions, currentIndex, selectedAnswer, showResult, isCorrect, collected)
    }
}

/**
 * Does nothing on the first question. Otherwise it mirrors goToNext's forward step with the index
 * minus one: snapshot in answer mode, reset of the per-question fields, then a reload that shows
 * the earlier question's stored answer if it has one.
 */
private fun goToPrev(currentIndex: MutableIntState, answerMode: MutableState<Boolean>, stateKey: String, selectedAnswer: MutableState<String>, showResult: MutableState<Boolean>, isCorrect: MutableState<Boolean>, correctCount: MutableIntState, wrongCount: MutableIntState, elapsedSeconds: MutableIntState, multiSelected: MutableState<MutableSet<String>>, practiceType: String, questions: MutableState<List<TopicForm>>, collected: MutableState<Boolean>) {
    if (readCurrentIndex(currentIndex) > 0) {
        if (readAnswerMode(answerMode)) saveCurrentState(stateKey, currentIndex, selectedAnswer, showResult, isCorrect, correctCount, wrongCount, elapsedSeconds)
        writeCurrentIndex(currentIndex, readCurrentIndex(currentIndex) - 1)
        writeSelectedAnswer(selectedAnswer, "")
        readMultiSelected(multiSelected).clear()
        writeShowResult(showResult, false)
        loadCurrentState(practiceType, questions, currentIndex, selectedAnswer, showResult, isCorrect, collected)
    }
}
