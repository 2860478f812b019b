/*
 * Records a done flag for each checklist item in Prefs, keyed by subject and item id, and reports
 * what share of a given id list is done as a whole percentage.
 */
package com.lornera.stardrivebook.data

import com.lornera.stardrivebook.util.Prefs

/**
 * 「驾驶训练」检查清单完成状态持久化（本地 Prefs，无需服务端）。
 */
object TrainingChecklistRepository {

    private fun key(subject: Int, itemId: String) = "checklist_${subject}_$itemId"

    fun isDone(subject: Int, itemId: String): Boolean =
        Prefs.getBoolean(key(subject, itemId), false)

    fun setDone(subject: Int, itemId: String, done: Boolean) =
        Prefs.putBoolean(key(subject, itemId), done)

    fun completion(subject: Int, ids: List<String>): Int {
        if (ids.isEmpty()) return 0
        val done = ids.count { isDone(subject, it) }
        // Integer division rounds down, so 2 of 3 done gives 66.
        return (done * 100) / ids.size
    }
}
