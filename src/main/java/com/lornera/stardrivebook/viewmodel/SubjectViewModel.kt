/*
 * Central access point for question sets: each practice kind is a TopicDao query, mostly by
 * subject type and a flag column, and is sometimes shuffled or capped. Per-topic results of the
 * secrecy practice are kept as JSON in Prefs, one map per subject, and are counted on demand. Road
 * resources for subjects two and three are fetched over the network into Compose state that
 * screens observe.
 */
package com.lornera.stardrivebook.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lornera.stardrivebook.data.db.TopicDao
import com.lornera.stardrivebook.data.model.ResourceItem
import com.lornera.stardrivebook.data.model.TopicForm
import com.lornera.stardrivebook.data.network.RetrofitClient
import com.lornera.stardrivebook.service.TopicService
import com.lornera.stardrivebook.util.Prefs

/** 考前密卷作答统计：作答题数与答对题数。 */
data class SecrecyStats(val answered: Int, val correct: Int)

/** 各练习类型的题目集合，以及当前练习的题目列表和科二/科三资源。 */
object SubjectViewModel {
    /** 当前练习的题目（答题卡与重建后的答题页共用）。 */
    @set:JvmName("assignCurrentPracticeQuestions")
    var currentPracticeQuestions: List<TopicForm> = emptyList()

    /**
     * This function has the JVM name the property's default setter would take, which is why that
     * setter is renamed. The property is plain rather than snapshot state, so assigning it
     * triggers no recomposition.
     */
    fun setCurrentPracticeQuestions(list: List<TopicForm>) {
        currentPracticeQuestions = list
    }

    /**
     * Only loadRoadResources writes these, and screens that read them recompose when it does.
     */
    var subject2ExamList by mutableStateOf<List<ResourceItem>>(emptyList())
        private set
    var sub3ExamDetailUrl by mutableStateOf("")
        private set

    fun getOrderPracticeTopics(subjectType: Int): List<TopicForm> = TopicDao.findBySubjectType(subjectType)

    /** kind：high 高频、fallibility 易错、sprint 冲刺、choice 精选（三类标记的合集，最多 500 题）。 */
    fun selectChoice500TopicLists(subjectType: Int, kind: String): List<TopicForm> = when (kind) {
        "high" -> TopicDao.findFlagged(subjectType, "hasHigh")
        "fallibility" -> TopicDao.findFlagged(subjectType, "hasFallibility")
        "sprint" -> TopicDao.findFlagged(subjectType, "hasSprint")
        else -> getOrderPracticeTopics(subjectType)
            .filter { it.hasHigh == 1 || it.hasFallibility == 1 || it.hasSprint == 1 }.take(500)
    }

    /** 随机练习：本科目题目打乱顺序。 */
    fun selectSprintTopicLists(subjectType: Int): List<TopicForm> = getOrderPracticeTopics(subjectType).shuffled()

    fun selectSecrecyTopicLists(subjectType: Int): List<TopicForm> = TopicDao.findFlagged(subjectType, "hasSecrecy")

    /** 模拟考试试卷：科目一 100 题，科目四 50 题，题库不足时取全部，随机抽取。 */
    fun getExamTopics(subjectType: Int): List<TopicForm> =
        getOrderPracticeTopics(subjectType).shuffled().take(if (subjectType == 1) 100 else 50)

    fun getAllCollectedTopics(): List<TopicForm> = TopicService.getAllCollectedTopics()

    fun getAllWrongPracticeTopics(): List<TopicForm> = TopicDao.findWrong(null)

    private val gson = Gson()
    private fun secrecyKey(subjectType: Int) = "secrecy_stats_$subjectType"

    /**
     * Missing or empty stored text gives a fresh empty map; keys are topic ids as strings and
     * values are the latest correctness.
     */
    private fun secrecyAnswers(subjectType: Int): MutableMap<String, Boolean> =
        Prefs.getString(secrecyKey(subjectType)).takeIf { it.isNotEmpty() }
            ?.let { gson.fromJson<MutableMap<String, Boolean>>(it, object : TypeToken<MutableMap<String, Boolean>>() {}.type) }
            ?: mutableMapOf()

    /** 记录密卷中一道题最近一次作答是否正确。 */
    fun updateSecrecyStats(subjectType: Int, topicId: Int, userAnswer: String, isCorrect: Boolean) {
        // Empty answers are not recorded. Answering the same topic again overwrites its entry, so
        // topic 7 answered wrong and then right leaves {"7": true}.
        if (userAnswer.isEmpty()) return
        val map = secrecyAnswers(subjectType).apply { put(topicId.toString(), isCorrect) }
        Prefs.putString(secrecyKey(subjectType), gson.toJson(map))
    }

    /**
     * answered is the number of distinct topics stored and correct counts the true values, so two
     * topics with one right gives (2, 1).
     */
    fun getSecrecyStats(subjectType: Int): SecrecyStats =
        secrecyAnswers(subjectType).let { m -> SecrecyStats(m.size, m.values.count { it }) }

    /** 从资源接口加载科目二考场（categoryId 2）与科目三路考地址（categoryId 3）；失败时返回 false。 */
    suspend fun loadRoadResources(): Boolean = try {
        // A null data or list becomes empty, which clears the exam list and the URL; if an
        // exception is thrown, the previous values stay.
        val items = RetrofitClient.apiService.getResourceList("2,3").data?.list.orEmpty()
        subject2ExamList = items.filter { it.categoryId == 2 }
        sub3ExamDetailUrl = items.firstOrNull { it.categoryId == 3 }?.h5Url.orEmpty()
        true
    } catch (e: Exception) {
        false
    }
}
