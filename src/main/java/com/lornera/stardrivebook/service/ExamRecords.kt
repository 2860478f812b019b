/*
 * Appends mock exam results to one JSON list in Prefs and refreshes a stored average after each
 * append.
 */
package com.lornera.stardrivebook.service

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lornera.stardrivebook.util.Prefs

data class ExamRecord(val subjectType: Int, val score: Int, val minutes: Int, val time: Long)

/** 模拟考试成绩记录；每次记录后 Prefs 的 mock_avg_last3 为最近三次成绩的平均分。 */
object ExamRecords {
    private const val KEY = "mock_exam_records"
    private val gson = Gson()

    fun all(): List<ExamRecord> = Prefs.getString(KEY).takeIf { it.isNotEmpty() }
        ?.let { gson.fromJson<List<ExamRecord>>(it, object : TypeToken<List<ExamRecord>>() {}.type) } ?: emptyList()

    fun record(subjectType: Int, score: Int, minutes: Int) {
        val list = all() + ExamRecord(subjectType, score, minutes, System.currentTimeMillis())
        Prefs.putString(KEY, gson.toJson(list))
        // The list always contains the new record, so average() never sees an empty list. toInt
        // truncates: scores 90, 95 and 96 average 93.67 and store 93.
        Prefs.putInt("mock_avg_last3", list.takeLast(3).map { it.score }.average().toInt())
    }
}
