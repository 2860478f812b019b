/*
 * Thin facade over TopicDao: each function forwards its call directly and adds no caching or
 * checks.
 */
package com.lornera.stardrivebook.service

import com.lornera.stardrivebook.data.db.TopicDao
import com.lornera.stardrivebook.data.model.PracticeMode
import com.lornera.stardrivebook.data.model.TopicForm

/** 题目查询与作答记录。 */
object TopicService {
    /**
     * Renames the JVM getter so it does not clash with the explicit getTopicDao() function below,
     * which would otherwise have the same JVM signature.
     */
    @get:JvmName("topicDao")
    val topicDao: TopicDao get() = TopicDao

    fun getTopicDao(): TopicDao = TopicDao

    fun submitAnswer(topicId: Int, mode: PracticeMode, answer: String) = TopicDao.updateAnswer(topicId, mode, answer)

    fun clearPracticeAnswers(subjectType: Int, mode: PracticeMode) = TopicDao.clearAnswers(subjectType, mode)

    fun getAllCollectedTopics(): List<TopicForm> = TopicDao.findCollected()

    fun getTopicsByChapter(subjectType: Int, chapter: String): List<TopicForm> = TopicDao.findByChapter(subjectType, chapter)

    fun getTopicsByType(subjectType: Int, topicType: Int): List<TopicForm> = TopicDao.findByType(subjectType, topicType)
}
