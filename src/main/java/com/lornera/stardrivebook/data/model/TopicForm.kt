/*
 * Holds one question row and keeps a separate mutable answer for each practice mode. Stored text
 * is decoded on demand. Grading compares answer letters regardless of their order or separators.
 */
package com.lornera.stardrivebook.data.model

import java.util.Base64

/**
 * 题库中的一道题（表 TopicForm 的一行）。
 * topic / options / standardAnswer 以 Base64（UTF-8）存储：options 解码后每行一个选项，依次为 A、B、C…；
 * standardAnswer 解码后为选项字母，多选题按字母顺序连写（如 "AC"）。
 * topicType：1 判断，2 单选，3 多选。
 */
data class TopicForm(
    val id: Int,
    val subjectType: Int,
    val topicType: Int,
    val topic: String,
    val options: String,
    val standardAnswer: String,
    val topicImg: String = "",
    val topicChapter: String = "",
    val hasHigh: Int = 0,
    val hasFallibility: Int = 0,
    val hasSprint: Int = 0,
    val hasSecrecy: Int = 0,
    var isCollect: Int = 0,
    var orderAnswer: String = "",
    var highAnswer: String = "",
    var fallibilityAnswer: String = "",
    var sprintAnswer: String = "",
    var secrecyAnswer: String = "",
    var categoryAnswer: String = "",
) {
    /**
     * Both this when and the one in setAnswer must cover every PracticeMode and map it to the
     * field with the same name as its column.
     */
    fun getAnswer(mode: PracticeMode): String = when (mode) {
        PracticeMode.ORDER -> orderAnswer
        PracticeMode.HIGH -> highAnswer
        PracticeMode.FALLIBILITY -> fallibilityAnswer
        PracticeMode.SPRINT -> sprintAnswer
        PracticeMode.SECRECY -> secrecyAnswer
        PracticeMode.CATEGORY -> categoryAnswer
    }

    fun setAnswer(mode: PracticeMode, answer: String) {
        when (mode) {
            PracticeMode.ORDER -> orderAnswer = answer
            PracticeMode.HIGH -> highAnswer = answer
            PracticeMode.FALLIBILITY -> fallibilityAnswer = answer
            PracticeMode.SPRINT -> sprintAnswer = answer
            PracticeMode.SECRECY -> secrecyAnswer = answer
            PracticeMode.CATEGORY -> categoryAnswer = answer
        }
    }

    fun decodedTopic(): String = decode(topic)

    /**
     * Blank lines are dropped before lettering, so three non-empty lines become A, B and C with no
     * gaps.
     */
    fun decodedOptions(): List<Pair<String, String>> =
        decode(options).lines().filter { it.isNotBlank() }.mapIndexed { i, text -> ('A' + i).toString() to text }

    /**
     * True/false questions have no stored options. A is 正确 and B is 错误, and these letters are
     * graded like any other answer.
     */
    fun judgeOptions(): List<Pair<String, String>> = listOf("A" to "正确", "B" to "错误")

    fun decodedStandardAnswer(): String = decode(standardAnswer)

    /** 多选题字母顺序与分隔符不影响判定："C,A" 与 "AC" 等价。 */
    fun isCorrectAnswer(answer: String): Boolean =
        answer.isNotBlank() && letters(answer) == letters(decodedStandardAnswer())

    /**
     * Uppercases, keeps only A to Z, then sorts, so "c,a" becomes [A, C]. Repeated letters are
     * kept, so "AAC" does not match "AC".
     */
    private fun letters(s: String) = s.uppercase().filter { it in 'A'..'Z' }.toList().sorted()

    /**
     * Empty input short-circuits to "". Otherwise, invalid Base64 makes the Java decoder throw
     * IllegalArgumentException.
     */
    private fun decode(s: String): String =
        if (s.isEmpty()) "" else String(Base64.getDecoder().decode(s), Charsets.UTF_8)
}
