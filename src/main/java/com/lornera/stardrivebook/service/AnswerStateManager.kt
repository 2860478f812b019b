/*
 * Saves a practice session's snapshot and its progress as JSON strings in Prefs, under keys built
 * from the practice kind and the subject. An empty stored string reads back as no save, which is
 * null.
 */
package com.lornera.stardrivebook.service

import com.google.gson.Gson
import com.lornera.stardrivebook.util.Prefs

/** 一次练习的快照：当前题号、所选答案与结果、计数和用时（秒）。 */
data class AnswerState(
    val currentIndex: Int = 0,
    val selectedAnswer: String = "",
    val showResult: Boolean = false,
    val isAnswered: Boolean = false,
    val isCorrect: Boolean = false,
    val correctCount: Int = 0,
    val wrongCount: Int = 0,
    val elapsedSeconds: Int = 0,
)

data class PracticeProgressStats(
    val totalQuestions: Int = 0,
    val answeredQuestions: Int = 0,
    val correctAnswers: Int = 0,
    val wrongAnswers: Int = 0,
    val accuracy: Int = 0,
)

/** 练习快照与进度的本地存档（Prefs 中的 JSON）。 */
object AnswerStateManager {
    private val gson = Gson()
    const val PROGRESS_PREFIX = "practice_progress_"

    /**
     * For practiceKey "order" and subject 1 this gives "practice_state_order_1", and the progress
     * key is "practice_progress_order_1". Each practice kind and subject therefore gets its own
     * pair of keys.
     */
    fun generatePracticeStateKey(practiceKey: String, subjectType: Int): String = "practice_state_${practiceKey}_$subjectType"

    fun generatePracticeProgressKey(practiceKey: String, subjectType: Int): String = "$PROGRESS_PREFIX${practiceKey}_$subjectType"

    /**
     * Overwrites any earlier snapshot under the key, so only the latest state survives.
     */
    fun saveAnswerState(stateKey: String, state: AnswerState) = Prefs.putString(stateKey, gson.toJson(state))

    fun loadAnswerState(stateKey: String): AnswerState? =
        Prefs.getString(stateKey).takeIf { it.isNotEmpty() }?.let { gson.fromJson(it, AnswerState::class.java) }

    /** 上次练习停在的题号；没有存档时为 null。 */
    fun checkContinuePractice(stateKey: String): Int? = loadAnswerState(stateKey)?.currentIndex

    /** 清除该练习的快照（questionCount 为本次练习的题数，快照对整场练习只存一份）。 */
    fun clearAllQuestionStates(stateKey: String, questionCount: Int) = Prefs.remove(stateKey)

    /**
     * Gson serialises PracticeProgress by its fields, so the same class must be used to load it
     * back.
     */
    fun savePracticeProgress(key: String, progress: PracticeProgress) = Prefs.putString(key, gson.toJson(progress))

    fun loadPracticeProgress(key: String): PracticeProgress? =
        Prefs.getString(key).takeIf { it.isNotEmpty() }?.let { gson.fromJson(it, PracticeProgress::class.java) }
}
