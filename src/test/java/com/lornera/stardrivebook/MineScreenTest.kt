/*
 * Checks the Mine tab against data written straight into the topic bank: wrong answers, collected
 * topics and pass progress, plus the report it shares through a chooser intent. The second test
 * walks the tab's rows, each opening its route and popping back home. It then deactivates the
 * account and checks that the login, the checklist prefs and the users table are cleared.
 */
package com.lornera.stardrivebook

import android.content.ContentValues
import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.lornera.stardrivebook.data.db.DatabaseHelper
import com.lornera.stardrivebook.data.db.DatabaseManager
import com.lornera.stardrivebook.data.model.PracticeMode
import com.lornera.stardrivebook.service.LocalStudyStats
import com.lornera.stardrivebook.service.TopicService
import com.lornera.stardrivebook.service.UserService
import com.lornera.stardrivebook.ui.screens.StudyReportGenerator
import com.lornera.stardrivebook.util.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MineScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Scrolls first so that rows below the fold can be clicked.
     */
    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    @Test
    fun showsBankCountsAndSharesTheReport() {
        compose.waitForText("控制台待办")
        val bank = TopicService.getTopicDao().findBySubjectType(1)
        // three wrong answers (every standard answer differs from "Z"), two collected topics
        bank.take(3).forEach { TopicService.submitAnswer(it.id, PracticeMode.ORDER, "Z") }
        // Marks bank[5] and bank[6] as collected directly in the topic table, apart from the three
        // answered topics.
        DatabaseManager.database().update(DatabaseHelper.TABLE_TOPIC, ContentValues().apply { put("isCollect", 1) },
            "id IN (?, ?)", arrayOf(bank[5].id.toString(), bank[6].id.toString()))
        // The expected percentage comes from LocalStudyStats. Asserting it above zero keeps the
        // wait below from matching a 0% label.
        val progress = LocalStudyStats.passProgressPercent()
        assertTrue(progress > 0)

        compose.onNodeWithText("我的").performClick()
        compose.waitForText("$progress%")
        // These are the wrong count and the collected count. Each wait matches any node whose
        // whole text is 3 or 2.
        compose.waitForText("3")
        compose.waitForText("2")

        click("分享学习报告")
        // Robolectric records the started chooser on the application, so it is read from there.
        val chooser = shadowOf(ApplicationProvider.getApplicationContext<App>()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val report = send.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared text equals a fresh buildText() result and contains the three wrong answers.
        assertEquals(StudyReportGenerator.buildText(), report)
        assertTrue(report, report.contains("错题数：3"))
    }

    @Test
    fun rowsOpenTheirRoutesAndDeactivateClearsTheAccount() {
        val nav = compose.appNavController()
        signIn()
        // Set so that deactivation can be seen to clear it.
        Prefs.putBoolean("checklist_1_order", true)
        compose.onNodeWithText("我的").performClick()
        // Pairs each row label with the route template it opens. The checklist row leads back to
        // home.
        listOf(
            "训练清单" to "home", "考前密卷" to "secrecy/{subjectType}", "章节练习" to "chapter_questions/{subjectType}/{chapter}",
            "交通标志" to "traffic_logo_category", "速记口诀" to "shorthand_mnemonic", "科二 / 科三" to "subject_two",
            "高频 500 题" to "choice500/{subjectType}", "分类练习" to "category_practice",
            "设置" to "settings", "意见反馈" to "feedback",
        ).forEach { (row, route) ->
            compose.waitForText(row)
            click(row)
            compose.waitForRoute(nav, route)
            // Popping returns to home before the next row, so each row starts from the same tab.
            compose.runOnUiThread { nav.popBackStack() }
            compose.waitForRoute(nav, "home")
        }

        click("注销账号")
        compose.onNodeWithText("确认注销").performClick()
        compose.waitForRoute(nav, "login")
        assertFalse(UserService.isLoggedIn())
        assertFalse(Prefs.getBoolean("checklist_1_order", false))
        // The users table is empty after deactivation.
        DatabaseManager.database().query(DatabaseHelper.TABLE_USERS, null, null, null, null, null, null).use { assertEquals(0, it.count) }
    }
}
