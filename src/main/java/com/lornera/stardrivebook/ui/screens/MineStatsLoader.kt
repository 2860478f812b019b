/*
 * Waits for the database import, then copies three study figures into caller-owned Compose int
 * states: collected topic count, pass progress percent and wrong-answer count.
 */
package com.lornera.stardrivebook.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableIntState

import com.lornera.stardrivebook.data.db.DatabaseManager
import com.lornera.stardrivebook.service.LocalStudyStats
import com.lornera.stardrivebook.service.TopicService

internal suspend fun loadMineStats(
    context: Context,
    collectCount: MutableIntState,
    progress: MutableIntState,
    wrong: MutableIntState,
) {
    // The application context is passed here, and every query below starts only after this call
    // returns.
    DatabaseManager.awaitImport(context.applicationContext)
    // A failed query leaves the previous counts in place.
    runCatching {
        // This is the size of the full collected-topic list, so an empty list gives zero.
        collectCount.value = TopicService.getAllCollectedTopics().size
        progress.value = LocalStudyStats.passProgressPercent()
        wrong.value = LocalStudyStats.wrongCount()
    }
}
