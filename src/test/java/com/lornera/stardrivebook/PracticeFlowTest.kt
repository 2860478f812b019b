/*
 * Runs whole practice sessions through MainActivity's nav host on the imported bank, signed in
 * before each test. Helpers navigate directly, click visible text, answer by option text and press
 * back. The tests check a session's saved place, each entry's topic set, stored answers per
 * PracticeMode and the results after hand-in. SubjectViewModel.currentPracticeQuestions is shared
 * between screens and tests, so a test clears it before opening a session and waits for it to
 * fill.
 */
package com.lornera.stardrivebook

import androidx.compose.ui.test.assertWidthIsAtLeast
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.lornera.stardrivebook.data.db.DatabaseManager
import com.lornera.stardrivebook.data.db.TopicDao
import com.lornera.stardrivebook.data.model.PracticeMode
import com.lornera.stardrivebook.service.ExamRecords
import com.lornera.stardrivebook.service.TopicService
import com.lornera.stardrivebook.ui.navigation.QUESTION_ROUTE
import com.lornera.stardrivebook.util.Prefs
import com.lornera.stardrivebook.viewmodel.SubjectViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runners.model.Statement
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Practice sessions through MainActivity and the app's nav host, signed in (bank: sqlite_import.sql). */
@RunWith(RobolectricTestRunner::class)
class PracticeFlowTest {
    /** The bank import finishes before MainActivity starts, so the splash needs no thread hop. */
    @get:Rule(order = 0)
    val bankFirst = TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                // Polls every 10 ms. Because this rule has the lower order, it wraps the activity
                // rule, which starts only once the import is ready.
                while (!DatabaseManager.isImportReady()) Thread.sleep(10)
                base.evaluate()
            }
        }
    }

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()
    private lateinit var nav: NavHostController

    /** MainActivity's own content again, with the nav host's controller kept for direct routes. */
    @Before
    fun openApp() {
        // Signed in before the nav host is rebuilt, so its screens have the account from the
        // start.
        signIn()
        nav = compose.appNavController()
    }

    /**
     * Idles the main looper on each poll so posted work runs while waiting.
     */
    private fun until(condition: () -> Boolean) = compose.waitUntil(10_000) { ShadowLooper.idleMainLooper(); condition() }

    private fun go(route: String) {
        compose.runOnUiThread { nav.navigate(route) }
        compose.waitForIdle()
    }

    private fun click(text: String, substring: Boolean = false) {
        compose.waitForText(text, substring)
        // Scrolling is tried and its failure ignored, since a node outside a scrollable container
        // cannot scroll. The first match is then clicked.
        compose.onAllNodesWithText(text, substring)[0].apply { runCatching { performScrollTo() } }.performClick()
        compose.waitForIdle()
    }

    private fun back() {
        // Goes through the activity's back dispatcher, the same path a system back press takes.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
    }

    private fun answer(vararg options: String) {
        options.forEach { click(it) }
        // Multi-choice options are clicked one by one before confirming.
        click("确认答案")
    }

    /**
     * Reads the answer stored for that mode straight from the topic table.
     */
    private fun stored(id: Int, mode: PracticeMode) = TopicDao.findAll().first { it.id == id }.getAnswer(mode)

    /**
     * True while any back-stack entry is the question screen. Hand-in must remove it.
     */
    private fun questionOnStack() = nav.currentBackStack.value.any { it.destination.route == QUESTION_ROUTE }

    @Test
    fun chapterSessionRecordsResumesJumpsAndHandsIn() {
        go("category_practice")
        click("第1章") // chapter 1 of subject 1: ids 1, 2 (judge A, B), 3, 4 (single C, B), 5 (multi ABD), 14 (single D)
        answer("A\n正确"); click("下一题")
        answer("A\n正确"); click("下一题")
        answer("C\n90日")
        // In CATEGORY mode, ids 1 to 3 store A, A and C. For id 2, A is wrong against its standard
        // B.
        assertEquals(listOf("A", "A", "C"), (1..3).map { stored(it, PracticeMode.CATEGORY) })

        // Reopening the chapter shows its saved place at question 3 together with a restart
        // option.
        back(); click("第1章")
        compose.waitForText("第3题", substring = true)
        click("重新开始")
        compose.waitForText("上道路行驶前", substring = true)
        back(); click("第1章"); click("继续")
        compose.waitForText("驾驶证有效期满前", substring = true)

        // Opens the answer card over the running session. Tapping 4 jumps the open question screen
        // to the fourth topic, id 4.
        go("question_progress/category/1/2") // answer card: its tap moves the open session
        compose.onAllNodes(hasText("4") and hasAnyAncestor(isDialog()))[0].performClick()
        compose.waitForText("实习期", substring = true)
        assertEquals(QUESTION_ROUTE, nav.currentDestination?.route)

        answer("A\n6个月"); click("下一题")
        answer("A\n闯红灯", "D\n酒后驾驶", "B\n超速行驶"); click("下一题")
        // After the jump, id 4 answered A against B is wrong, while ids 5 and 14 are right. Ids 1
        // to 3 count as unanswered. That makes 2 right out of 3 answered, and 2 * 100 / 3 gives
        // 66% in integer division.
        answer("D\n12分"); click("交卷")
        compose.waitForText("答对 2 题")
        listOf("共 6 题", "答错 1 题", "未答 3 题", "66%").forEach { compose.waitForText(it) }
        assertEquals("ABD", stored(5, PracticeMode.CATEGORY))
        // Hand-in leaves no question screen on the back stack.
        assertFalse(questionOnStack())

        // a by-type category session keeps its own saved place, apart from chapter "1"
        back(); click("全部判断题")
        compose.waitForText("上道路行驶前", substring = true)
        // No continue prompt appears, because this category session has no saved place.
        assertTrue(compose.onAllNodesWithText("继续").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun simulationHandInShowsExamResultAndRecordsOnce() {
        // Two earlier exams, scored 90 and 60, so the last-three average includes the new score.
        ExamRecords.record(1, 90, 20); ExamRecords.record(1, 60, 20)
        go("simulation_exam?subjectType=4")
        click("开始考试")
        compose.waitForText("确认答案")
        val exam = SubjectViewModel.currentPracticeQuestions
        // Subject four's bank is ids 17 to 24, eight topics, compared as a set so their order does
        // not matter.
        assertEquals((17..24).toSet(), exam.map { it.id }.toSet())
        val last = exam.last()
        val options = if (last.topicType == 1) last.judgeOptions() else last.decodedOptions()
        compose.onAllNodesWithText("8")[0].assertWidthIsAtLeast(40.dp) // one card a row in the narrow strip
        // Card 8 jumps to the last topic of the exam.
        click("8") // the question screen's own answer card
        // Maps each letter of the standard answer to its option's shown text, so "AB" clicks the A
        // and B options. Only the last topic gets answered, and it is answered right.
        answer(*last.decodedStandardAnswer().map { l -> options.first { it.first == l.toString() }.let { "${it.first}\n${it.second}" } }.toTypedArray())
        click("交卷")
        compose.waitForText("12 分") // 1 right of 8
        compose.waitForText("考试不合格")
        assertFalse(questionOnStack())
        assertEquals(54, Prefs.getInt("mock_avg_last3", 0)) // (90 + 60 + 12) / 3

        // Visiting another screen and coming back makes home show the new average.
        go("wrong_questions"); back()
        compose.waitForText("最近三次平均 54 分")
        // Hand-in added exactly one record to the two made above.
        assertEquals(3, ExamRecords.all().size)
    }

    @Test
    fun eachEntryOpensASessionOfItsOwnSet() {
        // Id 2 answered A against its standard B is wrong, and id 3 answered C is right, so the
        // wrong list holds only id 2.
        TopicService.submitAnswer(2, PracticeMode.ORDER, "A")
        TopicService.submitAnswer(3, PracticeMode.ORDER, "C")
        // Ids 7 and 20 become favorites, one from subject one and one from subject four's range 17
        // to 24.
        DatabaseManager.database().execSQL("UPDATE TopicForm SET isCollect = 1 WHERE id IN (?, ?)", arrayOf(7, 20))
        fun session(route: String, entry: String): Set<Int> {
            go(route)
            // Cleared after navigating, so a list left from the last session cannot satisfy the
            // wait.
            SubjectViewModel.currentPracticeQuestions = emptyList()
            click(entry)
            until { SubjectViewModel.currentPracticeQuestions.isNotEmpty() }
            return SubjectViewModel.currentPracticeQuestions.map { it.id }.toSet()
        }
        assertEquals(setOf(2, 5, 8, 9, 10, 14, 16), session("choice500/1", "易错练习"))
        assertEquals(setOf(5, 7), session("secrecy/1", "套卷乙"))
        assertEquals(setOf(6, 7, 8, 9, 15), session("chapter_questions/1/2", "开始练习"))
        assertEquals(setOf(5, 9, 12), session("category_practice", "全部多选题"))
        assertEquals(setOf(2), session("wrong_questions", "开始练习"))
        answer("B\n错误") // a wrong question opens unanswered; answered right it leaves the list
        assertEquals("B", stored(2, PracticeMode.ORDER))
        // Answered right in ORDER mode, id 2 leaves the wrong list, which is then empty.
        assertTrue(SubjectViewModel.getAllWrongPracticeTopics().isEmpty())
        assertEquals(setOf(7, 20), session("favorites", "开始练习"))

        assertEquals(setOf(1, 4, 5, 7, 10, 11, 13, 16), session("secrecy/1", "全部密卷"))
        click("设置") // the question screen's settings: auto-next on
        // The only toggle in the question screen's settings panel, which turns auto-next on.
        compose.onNode(isToggleable()).performClick()
        click("×")
        // Id 1 is a judge topic whose standard answer is A.
        answer("A\n正确")
        compose.waitForText("实习期", substring = true) // right, so it moves on to id 4 by itself
        back()
        // Back on the secret-paper screen, the summary counts this one right answer.
        compose.waitForText("已做 1 题 · 答对 1 题", substring = true)
    }
}
