/*
 * Assembles a six-line plain-text report from LocalStudyStats and the stored average of the last
 * three mock exams, ready for sharing.
 */
package com.lornera.stardrivebook.ui.screens

import com.lornera.stardrivebook.service.LocalStudyStats
import com.lornera.stardrivebook.util.Prefs

/** 生成可分享的纯文本学习报告。 */
object StudyReportGenerator {
    /**
     * Ratios are truncated rather than rounded, so 0.678 becomes 67%; the average falls back to 0
     * when it was never stored.
     */
    fun buildText(): String = listOf(
        "【星曜驾考手册 · 学习报告】",
        "科目一完成度：${(LocalStudyStats.answeredRatio(1) * 100).toInt()}%",
        "科目四完成度：${(LocalStudyStats.answeredRatio(4) * 100).toInt()}%",
        "错题数：${LocalStudyStats.wrongCount()}",
        "最近三次模考平均分：${Prefs.getInt("mock_avg_last3", 0)}",
        "通关预测：${LocalStudyStats.passProgressPercent()}%",
    ).joinToString("\n")
}
