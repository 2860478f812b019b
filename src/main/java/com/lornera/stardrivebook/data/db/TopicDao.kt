/*
 * Reads and writes question rows and maps each row into a TopicForm. Every call goes through
 * DatabaseManager.database(), so the first use can block until the topic bank import is done.
 * Lists come back ordered by id. Wrong-question results are computed in memory from the per-mode
 * answer columns, not in SQL.
 */
package com.lornera.stardrivebook.data.db

import android.content.ContentValues
import android.database.Cursor
import com.lornera.stardrivebook.data.model.PracticeMode
import com.lornera.stardrivebook.data.model.TopicForm

data class WrongQuestionStats(val totalWrongQuestions: Int)

/** TopicForm 表的读写。 */
object TopicDao {
    /**
     * This is a getter, not a stored field: each access re-enters DatabaseManager's lock and gets
     * the current database.
     */
    private val db get() = DatabaseManager.database()

    fun findBySubjectType(subjectType: Int): List<TopicForm> =
        query("subjectType = ?", arrayOf(subjectType.toString()))

    fun findAll(): List<TopicForm> = query(null, null)

    fun findCollected(): List<TopicForm> = query("isCollect = 1", null)

    fun findByChapter(subjectType: Int, chapter: String): List<TopicForm> =
        query("subjectType = ? AND topicChapter = ?", arrayOf(subjectType.toString(), chapter))

    fun findByType(subjectType: Int, topicType: Int): List<TopicForm> =
        query("subjectType = ? AND topicType = ?", arrayOf(subjectType.toString(), topicType.toString()))

    /** flag 为 hasHigh / hasFallibility / hasSprint / hasSecrecy 之一。 */
    fun findFlagged(subjectType: Int, flag: String): List<TopicForm> =
        query("subjectType = ? AND $flag = 1", arrayOf(subjectType.toString()))

    /** 作答过且有一列答案与标准答案不符的题即为错题；subjectType 为 null 时统计全部科目。 */
    fun findWrong(subjectType: Int?): List<TopicForm> =
        (if (subjectType == null) findAll() else findBySubjectType(subjectType)).filter { t ->
            PracticeMode.values().any { m -> t.getAnswer(m).let { it.isNotEmpty() && !t.isCorrectAnswer(it) } }
        }

    /**
     * Counts by loading and filtering every matching row. A question answered correctly in order
     * mode but wrongly in high mode still counts once.
     */
    fun getWrongQuestionStats(subjectType: Int?): WrongQuestionStats = WrongQuestionStats(findWrong(subjectType).size)

    fun updateAnswer(id: Int, mode: PracticeMode, answer: String) {
        db.update(DatabaseHelper.TABLE_TOPIC, ContentValues().apply { put(mode.column, answer) }, "id = ?", arrayOf(id.toString()))
    }

    fun clearAnswers(subjectType: Int, mode: PracticeMode) {
        // Writes an empty string, the same value toTopic yields for NULL. findWrong treats that
        // value as unanswered.
        db.update(DatabaseHelper.TABLE_TOPIC, ContentValues().apply { put(mode.column, "") }, "subjectType = ?", arrayOf(subjectType.toString()))
    }

    private fun query(where: String?, args: Array<String>?): List<TopicForm> =
        db.query(DatabaseHelper.TABLE_TOPIC, null, where, args, null, null, "id").use { c ->
            buildList { while (c.moveToNext()) add(c.toTopic()) }
        }

    private fun Cursor.toTopic(): TopicForm {
        // A missing column (index -1) or a NULL value maps to "" for text and 0 for numbers,
        // instead of throwing.
        fun s(name: String) = getColumnIndex(name).let { if (it < 0 || isNull(it)) "" else getString(it) }
        fun i(name: String) = getColumnIndex(name).let { if (it < 0 || isNull(it)) 0 else getInt(it) }
        // The arguments are positional, so their order must match the TopicForm constructor's
        // parameter order exactly.
        return TopicForm(
            i("id"), i("subjectType"), i("topicType"), s("topic"), s("options"), s("standardAnswer"),
            s("topicImg"), s("topicChapter"), i("hasHigh"), i("hasFallibility"), i("hasSprint"), i("hasSecrecy"),
            i("isCollect"), s("orderAnswer"), s("highAnswer"), s("fallibilityAnswer"), s("sprintAnswer"),
            s("secrecyAnswer"), s("categoryAnswer"),
        )
    }
}
