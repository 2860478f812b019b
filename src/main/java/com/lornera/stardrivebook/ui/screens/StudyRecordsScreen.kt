/*
 * Builds the study-records page from two stored sources: saved practice progress, found by
 * scanning every preference key for the progress prefix, and mock exam records from ExamRecords.
 * Both lists are read once inside remember, so progress saved while the page is showing appears
 * only when the page is opened again. Each practice key is split back into practice type, an
 * optional chapter or question-type suffix and a subject to build the card title. Both lists
 * render through the shared RecordCard and RecordEmpty helpers below the common top bar.
 */
package com.lornera.stardrivebook.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.lornera.stardrivebook.service.AnswerStateManager
import com.lornera.stardrivebook.service.ExamRecords
import com.lornera.stardrivebook.ui.theme.AppDesign
import com.lornera.stardrivebook.ui.theme.CardBackground
import com.lornera.stardrivebook.ui.theme.PageBackground
import com.lornera.stardrivebook.ui.theme.Primary
import com.lornera.stardrivebook.ui.theme.TextPrimary
import com.lornera.stardrivebook.ui.theme.TextSecondary
import com.lornera.stardrivebook.util.Prefs
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Only "4" maps to 科目四; every other value, including an unexpected suffix, is shown as 科目一.
 */
private fun subjectName(subject: String) = if (subject == "4") "科目四" else "科目一"

/** 学习记录：已保存的练习进度（新的在前）与模拟考试成绩。 */
@Composable
fun StudyRecordsScreen(navController: NavController) {
    // Created once per screen rather than on each recomposition; the pattern shows month-day and
    // time only.
    val format = remember { SimpleDateFormat("MM-dd HH:mm", Locale.CHINA) }
    // 进度键为 PROGRESS_PREFIX + 练习键 + "_" + 科目；分类练习的练习键为 "category/章节或题型"
    val practices = remember {
        // Keys whose progress fails to load are dropped by mapNotNull, and the prefix is stripped
        // so each pair holds the bare practice key; sorting puts the newest timestamp first.
        Prefs.keys().filter { it.startsWith(AnswerStateManager.PROGRESS_PREFIX) }
            .mapNotNull { key -> AnswerStateManager.loadPracticeProgress(key)?.let { key.removePrefix(AnswerStateManager.PROGRESS_PREFIX) to it } }
            .sortedByDescending { it.second.timestamp }
    }
    // asReversed puts the last element of ExamRecords.all() at the top of the list.
    val exams = remember { ExamRecords.all().asReversed() }
    Column(Modifier.fillMaxSize().background(PageBackground).verticalScroll(rememberScrollState())) {
        SubPageTopBar(navController, "学习记录")
        SubPageSection("练习记录")
        if (practices.isEmpty()) RecordEmpty("还没有练习记录")
        // The type is everything before the last underscore, so "secrecy_a_1" gives type
        // "secrecy_a" and subject "1", while "category/2_4" gives the title for "category" plus "
        // · 2" under 科目四; a type without '/' gets no suffix because substringAfter returns the
        // empty default.
        practices.forEach { (practiceKey, p) ->
            val type = practiceKey.substringBeforeLast('_')
            val title = titleOf(type.substringBefore('/')) + type.substringAfter('/', "").let { if (it.isEmpty()) "" else " · $it" }
            RecordCard(
                "${subjectName(practiceKey.substringAfterLast('_'))} · $title",
                "已答 ${p.stats.answeredQuestions}/${p.stats.totalQuestions} · 答对 ${p.correctCount} · 答错 ${p.wrongCount} · 正确率 ${p.stats.accuracy}%",
                format.format(Date(p.timestamp)),
            )
        }
        SubPageSection("模拟考试成绩")
        if (exams.isEmpty()) RecordEmpty("还没有模考成绩")
        exams.forEach { e ->
            RecordCard("${subjectName(e.subjectType.toString())}模拟考试 · ${e.score} 分", "用时 ${e.minutes} 分钟", format.format(Date(e.time)))
        }
    }
}

@Composable
private fun RecordEmpty(text: String) = Text(text, Modifier.padding(horizontal = 20.dp, vertical = 8.dp), color = TextSecondary, fontSize = 13.sp)

@Composable
private fun RecordCard(title: String, detail: String, time: String) {
    Column(
        Modifier.fillMaxWidth().padding(horizontal = AppDesign.PageHorizontalPadding, vertical = 4.dp)
            .clip(AppDesign.CardShape).background(CardBackground).padding(12.dp),
    ) {
        Text(title, color = TextPrimary, fontSize = 15.sp, fontWeight = FontWeight.Medium)
        Text(detail, color = Primary, fontSize = 12.sp)
        Text(time, color = TextSecondary, fontSize = 11.sp)
    }
}
