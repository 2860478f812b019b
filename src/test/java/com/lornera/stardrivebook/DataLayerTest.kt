/*
 * Robolectric tests of the question data layer against a bank of 16 subject-one and 8 subject-four
 * questions. They cover import and restart, decoding and answer checking, the wrong-question
 * count, the set each practice type loads, saved answer state and progress, and the pass
 * prediction. Each test opens the database first. Question-screen loading is reached through
 * reflection, so the same loader the route uses is exercised.
 */
package com.lornera.stardrivebook

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.lornera.stardrivebook.data.db.DatabaseManager
import com.lornera.stardrivebook.data.model.PracticeMode
import com.lornera.stardrivebook.data.model.TopicForm
import com.lornera.stardrivebook.service.AnswerState
import com.lornera.stardrivebook.service.AnswerStateManager
import com.lornera.stardrivebook.service.LocalStudyStats
import com.lornera.stardrivebook.service.PracticeProgress
import com.lornera.stardrivebook.service.TopicService
import com.lornera.stardrivebook.util.Prefs
import com.lornera.stardrivebook.viewmodel.SubjectViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * A getter, so each use reads TopicService's current DAO.
     */
    private val dao get() = TopicService.topicDao
    /**
     * Throws NoSuchElementException when no question has that id.
     */
    private fun topic(id: Int) = dao.findAll().first { it.id == id }

    @Before
    fun bank() {
        // Runs before every test, so the bank is opened and imported before any DAO call.
        DatabaseManager.database(context)
    }

    /** QuestionScreen's own loader, as the question route calls it. */
    private fun load(type: String, subject: Int = 1, catType: String = "", catValue: String = ""): List<TopicForm> {
        // loadQuestions is private to the question screen file, so it is looked up by name and
        // parameter types and made accessible; invoke receives null because the function is
        // static.
        val m = Class.forName("com.lornera.stardrivebook.ui.screens.QuestionScreenKt").getDeclaredMethod(
            "loadQuestions", String::class.java, Int::class.java, String::class.java, String::class.java)
        m.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        return m.invoke(null, type, subject, catType, catValue) as List<TopicForm>
    }

    @Test
    fun importFillsTheBankOnceAndKeepsAnswersOnRestart() {
        assertTrue(DatabaseManager.isImportReady())
        assertEquals(16, dao.findBySubjectType(1).size)
        assertEquals(8, dao.findBySubjectType(4).size)
        TopicService.submitAnswer(1, PracticeMode.ORDER, "A")
        // The total stays at 16 + 8 = 24, so the second start does not import again, and the
        // stored answer to question 1 remains.
        DatabaseManager.init(context) // a second start of the app
        assertEquals(24, dao.findAll().size)
        assertEquals("A", topic(1).getAnswer(PracticeMode.ORDER))
    }

    @Test
    fun decodingAndAnswerRules() {
        val single = topic(3)
        assertEquals("驾驶证有效期满前多长时间内应申请换证？", single.decodedTopic())
        assertEquals(listOf("A" to "30日", "B" to "60日", "C" to "90日", "D" to "180日"), single.decodedOptions())
        assertEquals("C", single.decodedStandardAnswer())
        assertEquals(listOf("A" to "正确", "B" to "错误"), topic(1).judgeOptions())
        val multi = topic(5) // ABD
        // Multiple-choice answers match regardless of letter order or commas; a subset, a superset
        // or an empty answer counts as wrong.
        assertTrue(multi.isCorrectAnswer("DBA"))
        assertTrue(multi.isCorrectAnswer("A,B,D"))
        assertFalse(multi.isCorrectAnswer("AB"))
        assertFalse(multi.isCorrectAnswer("ABCD"))
        assertFalse(multi.isCorrectAnswer(""))
    }

    @Test
    fun wrongAnswerCountsUntilAnsweredRight() {
        assertEquals(0, dao.getWrongQuestionStats(null).totalWrongQuestions)
        TopicService.submitAnswer(17, PracticeMode.HIGH, "A") // subject 4, answer B
        // The wrong answer counts only for subject 4 and for the all-subjects query with null, and
        // answering B later clears it.
        assertEquals(1, dao.getWrongQuestionStats(4).totalWrongQuestions)
        assertEquals(0, dao.getWrongQuestionStats(1).totalWrongQuestions)
        assertEquals(listOf(17), SubjectViewModel.getAllWrongPracticeTopics().map { it.id })
        TopicService.submitAnswer(17, PracticeMode.HIGH, "B")
        assertEquals(0, dao.getWrongQuestionStats(null).totalWrongQuestions)
    }

    @Test
    fun eachPracticeTypeLoadsItsSet() {
        fun ids(l: List<TopicForm>) = l.map { it.id }.toSet()
        val s1 = dao.findBySubjectType(1)
        // Multi-choice is compared as a list, so order matters here; the other kinds compare id
        // sets.
        assertEquals(s1.filter { it.topicType == 3 }.map { it.id }, load("multi").map { it.id })
        assertEquals(ids(s1.filter { it.hasHigh == 1 }), ids(load("high")))
        assertEquals(ids(s1.filter { it.hasSecrecy == 1 }), ids(load("secrecy")))
        assertEquals(ids(s1.filter { it.topicChapter == "2" }), ids(load("category", 1, "chapter", "2")))
        assertEquals(ids(s1.filter { it.topicType == 1 }), ids(load("category", 1, "type", "1")))
        assertTrue(load("image").all { it.topicImg.isNotEmpty() } && load("image").isNotEmpty())
        // Simulation yields every question of each small subject bank.
        assertEquals(16, load("simulation").size)
        assertEquals(8, load("simulation", 4).size)
        // the three secrecy volumes split the secrecy set without overlap
        val vols = listOf("secrecy_a", "secrecy_b", "secrecy_c").map { ids(load(it)) }
        assertEquals(ids(load("secrecy")), vols.reduce { a, b -> a + b })
        // When the summed sizes equal the size of the union, no question sits in two volumes.
        assertEquals(vols.sumOf { it.size }, vols.reduce { a, b -> a + b }.size)
        // the daily slice is the same all day and names 10 questions of the subject
        assertEquals(load("daily").map { it.id }, load("daily").map { it.id })
        assertEquals(10, load("daily").size)
        TopicService.submitAnswer(1, PracticeMode.ORDER, "A")
        // Once answered, question 1 leaves the undone set.
        assertFalse(1 in ids(load("undone")))
    }

    @Test
    fun snapshotAndProgressRoundTripAndClear() {
        val key = AnswerStateManager.generatePracticeStateKey("order", 1)
        assertNull(AnswerStateManager.checkContinuePractice(key))
        AnswerStateManager.saveAnswerState(key, AnswerState(3, "A", true, true, false, 2, 1, 40))
        // After a state is saved, continuing reports 3, the first value of that state; clearing
        // with the subject-one count of 16 removes it again.
        assertEquals(3, AnswerStateManager.checkContinuePractice(key))
        val pKey = AnswerStateManager.generatePracticeProgressKey("order", 1)
        AnswerStateManager.savePracticeProgress(pKey, PracticeProgress(correctCount = 2, wrongCount = 1))
        assertEquals(2, AnswerStateManager.loadPracticeProgress(pKey)!!.correctCount)
        AnswerStateManager.clearAllQuestionStates(key, 16)
        assertNull(AnswerStateManager.checkContinuePractice(key))
    }

    @Test
    fun passProgressFollowsAnswersMockAverageAndTodos() {
        assertEquals(0, LocalStudyStats.passProgressPercent())
        dao.findBySubjectType(1).forEach { TopicService.submitAnswer(it.id, PracticeMode.ORDER, "A") }
        assertEquals(40, LocalStudyStats.passProgressPercent())
        Prefs.putInt("mock_avg_last3", 45)
        assertEquals(55, LocalStudyStats.passProgressPercent())
        Prefs.putInt("control_todo_done", 5) // capped at three todos, 5 points each
        assertEquals(70, LocalStudyStats.passProgressPercent())
    }
}
