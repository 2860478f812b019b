/*
 * Follows the traffic-sign screens from category to list to detail, and the settings screen
 * through to the question screen and study records. The settings test stores auto-next and the
 * theme in Prefs. It then answers the first topic of a subject-one order session correctly and
 * expects the next topic to appear without pressing next. Study records then list that session and
 * an exam recorded straight through ExamRecords.
 */
package com.lornera.stardrivebook

import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.lornera.stardrivebook.service.ExamRecords
import com.lornera.stardrivebook.ui.navigation.openQuestion
import com.lornera.stardrivebook.util.Prefs
import com.lornera.stardrivebook.viewmodel.SubjectViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MoreScreensTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun trafficSignsGoCategoryListDetail() {
        val nav = compose.appNavController()
        compose.runOnUiThread { nav.navigate("traffic_logo_category") }
        compose.waitForText("指示标志")
        // The count text of a category in the category list.
        compose.waitForText("3 个")
        compose.onNodeWithText("警告标志").performClick()
        compose.waitForRoute(nav, "traffic_logo_list/{group}")
        compose.waitForText("急弯路")
        compose.waitForText("注意儿童")
        compose.onNodeWithText("注意行人").performClick()
        compose.waitForRoute(nav, "traffic_logo_detail/{group}/{name}")
        // The detail screen names its group and shows an image described by the sign's name.
        compose.waitForText("警告标志")
        compose.onNodeWithContentDescription("注意行人").assertExists()
    }

    @Test
    fun settingsReachQuestionScreenAndStudyRecordsListThePractice() {
        val nav = compose.appNavController()
        signIn()
        // An exam record with score 96, added directly so that study records can list it.
        ExamRecords.record(1, 96, 25)
        compose.runOnUiThread { nav.navigate("settings") }
        compose.waitForText("答对自动跳转下一题")
        // onNode needs exactly one match, so auto-next must be the only toggle on the settings
        // screen.
        compose.onNode(isToggleable()).performClick().assertIsOn()
        compose.onNodeWithText("夜间").performClick()
        assertTrue(Prefs.getBoolean("setting_auto_next", false))
        assertEquals("night", Prefs.getString("setting_theme"))

        // with auto-next on, a correct answer moves QuestionScreen on by itself
        SubjectViewModel.setCurrentPracticeQuestions(emptyList()) // no list left from an earlier test
        compose.runOnUiThread { openQuestion(nav, "order", 1) }
        // Waits for the session list. More than one topic is needed to destructure first and
        // second.
        compose.waitUntil(10_000) { SubjectViewModel.currentPracticeQuestions.size > 1 }
        val (first, second) = SubjectViewModel.currentPracticeQuestions
        compose.waitForText(first.decodedTopic())
        // Judge topics, with topicType 1, have their own option pair, and other topics use the
        // decoded options.
        val options = if (first.topicType == 1) first.judgeOptions() else first.decodedOptions()
        // Picks the option whose label equals the standard answer, so the answer given is right.
        val (label, text) = options.first { it.first == first.decodedStandardAnswer() }
        // Option nodes show the label and the text on two lines.
        compose.onNodeWithText("$label\n$text").performClick()
        compose.onNodeWithText("确认答案").performClick()
        // The second topic shows without pressing next, which is the auto-next behaviour.
        compose.waitForText(second.decodedTopic())

        compose.runOnUiThread { nav.navigate("study_records") }
        compose.waitForText("科目一 · 顺序练习")
        // Matched as a substring, since the total after the slash depends on the bank.
        compose.waitForText("已答 1/", substring = true)
        compose.waitForText("科目一模拟考试 · 96 分")
    }
}
