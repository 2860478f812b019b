/*
 * Maps a practice-type string to the question list, practice mode and screen title used for a
 * practice session. loadQuestions sends each type to a SubjectViewModel or TopicService query, or
 * to a local helper: byType filters the ordered bank by topic type, datedSlice picks a window that
 * stays fixed for a calendar day, and secrecyPart splits the secrecy bank into three volumes.
 * Unknown types fall back to the ordered bank, ORDER mode and a generic title. The helpers keep no
 * state, and the day-based sets depend only on the device calendar.
 */
package com.lornera.stardrivebook.ui.screens

import com.lornera.stardrivebook.data.model.PracticeMode
import com.lornera.stardrivebook.data.model.TopicForm
import com.lornera.stardrivebook.service.TopicService
import com.lornera.stardrivebook.viewmodel.SubjectViewModel
import java.util.Calendar
import kotlin.random.Random

/** Loads the question list for a practice type. */
private fun loadQuestions(practiceType: String, subjectType: Int, catType: String = "", catValue: String = ""): List<TopicForm> {
    // The capped lists use take, so they return fewer than 20 when the bank is smaller. "undone"
    // keeps ordered-bank questions with an empty ORDER answer. Under "category", catValue is a
    // chapter name or a numeric topic type, and a non-numeric type becomes 0.
    return when (practiceType) {
        "single" -> byType(subjectType, 2, 20)
        "multi" -> byType(subjectType, 3, 20)
        "judge" -> byType(subjectType, 1, 20)
        "image" -> SubjectViewModel.getOrderPracticeTopics(subjectType).filter { it.topicImg.isNotEmpty() }.take(20)
        "high" -> SubjectViewModel.selectChoice500TopicLists(subjectType, "high")
        "fallibility" -> SubjectViewModel.selectChoice500TopicLists(subjectType, "fallibility")
        "sprint" -> SubjectViewModel.selectChoice500TopicLists(subjectType, "sprint")
        "choice" -> SubjectViewModel.selectChoice500TopicLists(subjectType, "choice")
        "random" -> SubjectViewModel.selectSprintTopicLists(subjectType)
        "secrecy" -> SubjectViewModel.selectSecrecyTopicLists(subjectType)
        "secrecy_a", "secrecy_b", "secrecy_c" -> secrecyPart(subjectType, practiceType)
        "undone" -> SubjectViewModel.getOrderPracticeTopics(subjectType).filter { it.getAnswer(PracticeMode.ORDER).isEmpty() }
        "daily" -> datedSlice(subjectType, 10, false)
        "random20" -> datedSlice(subjectType, 20, true)
        "case20" -> datedSlice(subjectType, 20, false)
        "simulation" -> SubjectViewModel.getExamTopics(subjectType)
        "category" -> when (catType) {
            "chapter" -> TopicService.getTopicsByChapter(subjectType, catValue)
            "type" -> TopicService.getTopicsByType(subjectType, catValue.toIntOrNull() ?: 0)
            else -> SubjectViewModel.getOrderPracticeTopics(subjectType)
        }
        "collect" -> SubjectViewModel.getAllCollectedTopics()
        "wrong" -> SubjectViewModel.getAllWrongPracticeTopics()
        else -> SubjectViewModel.getOrderPracticeTopics(subjectType) // "order" and default
    }
}

/**
 * "random" shares SPRINT, "choice" shares HIGH, and every secrecy volume shares SECRECY. Daily,
 * simulation, collect, wrong and unknown types all fall through to ORDER.
 */
private fun modeOf(practiceType: String): PracticeMode = when (practiceType) {
    "high" -> PracticeMode.HIGH
    "fallibility" -> PracticeMode.FALLIBILITY
    "sprint" -> PracticeMode.SPRINT
    "secrecy", "secrecy_a", "secrecy_b", "secrecy_c" -> PracticeMode.SECRECY
    "category" -> PracticeMode.CATEGORY
    "random" -> PracticeMode.SPRINT
    "choice" -> PracticeMode.HIGH
    else -> PracticeMode.ORDER
}

/** Question cap per practice type. */
private fun questionLimitFor(practiceType: String): Int = when (practiceType) {
    "high", "choice" -> 300
    "fallibility", "sprint" -> 100
    "secrecy_a", "secrecy_b", "secrecy_c", "undone", "category", "order" -> -1
    "daily" -> 10
    "random20", "case20" -> 20
    "single", "multi", "judge", "image" -> 20
    else -> 100
}

/**
 * Unmatched types get the generic title 练习.
 */
private fun titleOf(practiceType: String): String = when (practiceType) {
    "high" -> "高频易错"; "fallibility" -> "易错练习"; "sprint" -> "冲刺练习"; "choice" -> "精选500题"
    "secrecy" -> "考前密卷"; "secrecy_a" -> "套卷甲"; "secrecy_b" -> "套卷乙"; "secrecy_c" -> "套卷丙"
    "category" -> "分类练习"; "random" -> "随机练习"; "case20" -> "案例二十题"
    "single" -> "单选题"; "multi" -> "多选题"; "judge" -> "判断题"; "image" -> "图题"
    "daily" -> "今日十题"; "random20" -> "随机二十题"; "simulation" -> "模拟考试"
    "order" -> "顺序练习"; "undone" -> "未做题"; "wrong" -> "错题练习"; "collect" -> "收藏练习"
    else -> "练习"
}

/** First [n] questions of a topic type (1 判断 / 2 单选 / 3 多选), preserving order. */
private fun byType(subjectType: Int, topicType: Int, n: Int): List<TopicForm> =
    SubjectViewModel.getOrderPracticeTopics(subjectType).filter { it.topicType == topicType }.take(n)

/** Deterministic per-calendar-day index (same set for the whole day). */
private fun dayIndex(): Int {
    val c = Calendar.getInstance()
    // Day of year never exceeds 366, so multiplying the year by 400 keeps each date distinct. For
    // example, day 45 of 2024 gives 809645.
    return c.get(Calendar.YEAR) * 400 + c.get(Calendar.DAY_OF_YEAR)
}

/**
 * A calendar-day-scoped slice of the bank: the same set for the whole day (seeded by the
 * date), rotating to a different slice each day.
 */
private fun datedSlice(subjectType: Int, n: Int, shuffle: Boolean): List<TopicForm> {
    val bank = SubjectViewModel.getOrderPracticeTopics(subjectType)
    // Returning early avoids a modulo by zero in the index maths below.
    if (bank.isEmpty()) return emptyList()
    val day = dayIndex()
    // Seeding with the day index gives the same shuffle on every call during that day.
    val ordered = if (shuffle) bank.shuffled(Random(day)) else bank
    // Successive days move the start by n. With 50 questions and n = 10, day 809645 starts at 0
    // and the next day starts at 10.
    val start = (day * n) % ordered.size
    // Indexes wrap around, so when n exceeds the bank size, questions repeat.
    return List(n) { ordered[(start + it) % ordered.size] }
}

/** A third of the 考前密卷 bank — 套卷甲/乙/丙 are three deterministic volumes. */
private fun secrecyPart(subjectType: Int, practiceType: String): List<TopicForm> {
    val full = SubjectViewModel.selectSecrecyTopicLists(subjectType)
    if (full.isEmpty()) return full
    // With 10 questions, third is 3. Volume a gets 0–2, b gets 3–5, and c gets 6–9, because c
    // keeps the remainder. The floor of 1 keeps small banks from yielding empty volumes.
    val third = (full.size / 3).coerceAtLeast(1)
    // For a bank of 2, b and c both become the last question. For a bank of 1, every volume is
    // that single question.
    return when (practiceType) {
        "secrecy_a" -> full.take(third)
        "secrecy_b" -> full.drop(third).take(third).ifEmpty { full }
        else -> full.drop(third * 2).ifEmpty { full.takeLast(third.coerceAtMost(full.size)) }
    }
}
