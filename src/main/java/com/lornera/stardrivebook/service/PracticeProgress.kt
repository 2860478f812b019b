/*
 * Mutable practice-session snapshot: position, tallies, time and stats, timestamped at creation by
 * default.
 */
package com.lornera.stardrivebook.service

data class PracticeProgress(
    var currentIndex: Int = 0,
    var correctCount: Int = 0,
    var wrongCount: Int = 0,
    var totalTimeSpent: Long = 0L,
    var stats: PracticeProgressStats = PracticeProgressStats(),
    var timestamp: Long = System.currentTimeMillis()
)
