/*
 * Drives MainActivity under Robolectric through its bottom tabs, the home dashboard and the
 * road-exam resources. It checks what each screen shows against values written straight into
 * Prefs, TopicService and a local MockWebServer. Each test waits on visible text or on the nav
 * controller's route instead of fixed delays, and idles the main looper while it polls. The road
 * tests point the app at their server through a system property and restore NO_SERVER in a finally
 * block. roadServerFails is flipped between loads so the failure text shows first and the loaded
 * list after.
 */
package com.lornera.stardrivebook

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.core.view.children
import androidx.navigation.NavHostController
import com.lornera.stardrivebook.data.model.PracticeMode
import com.lornera.stardrivebook.service.TopicService
import com.lornera.stardrivebook.ui.screens.MoorJsCallback
import com.lornera.stardrivebook.util.Prefs
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Waits until [nav] is at [route], running the main looper's posted work meanwhile. */
fun AndroidComposeTestRule<*, *>.waitForRoute(nav: NavHostController, route: String) = waitUntil(10_000) {
    // Runs posted main-thread work on each poll, so work queued on the main looper, such as a
    // navigation, can finish between checks.
    ShadowLooper.idleMainLooper()
    nav.currentDestination?.route == route
}

@RunWith(RobolectricTestRunner::class)
class HomeTabsTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private fun tab(label: String, shows: String) {
        // Takes the first match because a label can be on more than one node, then waits for text
        // that the target screen shows.
        compose.onAllNodesWithText(label)[0].performClick()
        compose.waitForText(shows)
    }

    @Test
    fun eachBottomTabShowsItsScreen() {
        compose.waitForText("控制台待办")
        tab("科目一", "法规判断 · 勾选清单练")
        tab("科目四", "安全文明 · 冲刺模考")
        tab("科二科三", "场地考场 · 路考线路")
        tab("我的", "训练清单")
        tab("首页", "控制台待办")
    }

    @Test
    fun subjectConsoleTickPersistsAndProgressFollowsAnswers() {
        compose.waitForText("控制台待办")
        tab("科目一", "完成 0%")
        // This is the first toggleable node on the subject-one tab, and ticking it is expected to
        // store checklist_1_order.
        compose.onAllNodes(isToggleable())[0].performClick()
        compose.onAllNodes(isToggleable())[0].assertIsOn()
        assertTrue(Prefs.getBoolean("checklist_1_order", false))

        // Answers the first half of subject one's bank in ORDER mode with "A", whether that is
        // right or wrong, so the completion label follows the count of answered topics.
        val bank = TopicService.getTopicDao().findBySubjectType(1)
        bank.take(bank.size / 2).forEach { TopicService.submitAnswer(it.id, PracticeMode.ORDER, "A") }
        // Leaving the tab and coming back makes the subject-one tab read the new answers.
        tab("首页", "控制台待办")
        // This uses integer arithmetic: a bank of 21 topics gives 10 answered and 10 * 100 / 21 =
        // 47, so the test waits for 完成 47%.
        tab("科目一", "完成 ${bank.size / 2 * 100 / bank.size}%")
        compose.onAllNodes(isToggleable())[0].assertIsOn()
        // The earlier tick survives the reload, and the second item, never ticked, stays off.
        compose.onAllNodes(isToggleable())[1].assertIsOff()
    }

    @Test
    fun dashboardTodoAndPassBannerFollowPrefs() {
        // This is the banner's starting text, before any mock-exam average is stored.
        compose.waitForText("通关预测 · 继续加练")
        Prefs.putInt("mock_avg_last3", 92)
        Prefs.putBoolean("todo_mock", true)
        // Switching away and back makes the dashboard read the prefs just written.
        tab("我的", "训练清单")
        tab("首页", "通关预测 · 状态良好")
        compose.onAllNodes(isToggleable())[1].assertIsOn()
        compose.onAllNodes(isToggleable())[0].assertIsOff().performClick()
        assertTrue(Prefs.getBoolean("todo_wrong", false))
        assertEquals(2, Prefs.getInt("control_todo_done", 0))

        // The banner itself opens the subject-one tab.
        compose.onNodeWithText("通关预测 · 状态良好").performClick()
        compose.waitForText("法规判断 · 勾选清单练")
    }

    /**
     * Searches the view tree depth-first and returns the first WebView found, or null if there is
     * none.
     */
    private fun View.findWebView(): WebView? =
        this as? WebView ?: (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.findWebView() }

    @Volatile private var roadServerFails = false

    /** Serves subject-2 [halls] and the subject-3 route, or 500 while [roadServerFails]; the app is pointed at it. */
    private fun roadServer(vararg halls: String) = MockWebServer().apply {
        // Builds one JSON item per hall with category 2 and URL e0, e1 and so on by position, plus
        // one category-3 road-test item at s3. Two halls give three items.
        val list = halls.mapIndexed { i, name -> """{"categoryId":2,"name":"$name","h5Url":"http://road.test/e$i"}""" } +
            """{"categoryId":3,"name":"路考","h5Url":"http://road.test/s3"}"""
        dispatcher = object : Dispatcher() {
            // Every request gets the same reply whatever its path: HTTP 500 while failing,
            // otherwise a code-0 body that wraps all the items.
            override fun dispatch(request: RecordedRequest) = if (roadServerFails) MockResponse().setResponseCode(500)
            else MockResponse().setBody("""{"code":0,"data":{"list":[${list.joinToString(",")}]}}""")
        }
        // This is set before any screen requests, so the app's base URL is this server's root.
        System.setProperty("stardrivebook.apiBaseUrl", url("/").toString())
    }

    @Test
    fun roadExamListsResourcesOpensWebviewAndJsCallbackClosesIt() {
        // The first load must fail so the error text shows before the list.
        roadServerFails = true
        val server = roadServer("东湖考场", "西山考场")
        try {
            val nav = compose.appNavController()
            signIn()
            tab("科二科三", "考场资源加载失败，请检查网络后重试")
            // Later requests succeed, and leaving the tab and coming back makes the screen load
            // again.
            roadServerFails = false
            tab("首页", "控制台待办")
            tab("科二科三", "东湖考场")
            compose.waitForText("西山考场")
            // takeRequest returns the earliest recorded request, which is the failed one, and it
            // already asked for both categories. In the path, 2%2C3 is 2,3 with the comma
            // URL-encoded.
            assertTrue(server.takeRequest().path!!.startsWith("/api/driving/resources?categoryIds=2%2C3"))

            // Opens the category-3 item, whose h5Url is s3.
            compose.onNodeWithText("科目三路考").performClick()
            compose.waitForRoute(nav, "webview/{url}/{title}")
            compose.waitForIdle()
            // The WebView is an Android view inside the Compose hierarchy, so the test finds it
            // through the window's decor view.
            val webView = compose.activity.window.decorView.findWebView()!!
            assertEquals("http://road.test/s3", shadowOf(webView).lastLoadedUrl)
            (shadowOf(webView).getJavascriptInterface("moorJsCallBack") as MoorJsCallback).close()
            compose.waitForRoute(nav, "home")
            compose.waitForText("场地考场 · 路考线路")
        } finally {
            // Restored even when the test fails, so later tests do not reach a shut-down server.
            System.setProperty("stardrivebook.apiBaseUrl", NO_SERVER)
            server.shutdown()
        }
    }

    @Test
    fun homeRoadChipListsTheHallsWithoutOpeningTheRoadTab() {
        val server = roadServer("北湖考场", "南山考场") // names no other test loads into SubjectViewModel
        try {
            compose.appNavController()
            // Matches clickable nodes whose parent scrolls horizontally, which are the chips of
            // the home phase row. Indexes follow their order in that row.
            val chips = hasParent(SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange)) and hasClickAction()
            compose.onAllNodes(chips)[3].performSemanticsAction(SemanticsActions.OnClick) // the road phase
            // A summary built from both hall names shows first, then a full hall name, without the
            // road tab ever being opened.
            compose.waitForText("北湖 南山")
            compose.waitForText("南山考场")
        } finally {
            System.setProperty("stardrivebook.apiBaseUrl", NO_SERVER)
            server.shutdown()
        }
    }

    @Test
    fun homeSubjectFourChipOpensSubjectFourChapters() {
        val nav = compose.appNavController()
        signIn()
        val chips = hasParent(SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange)) and hasClickAction()
        compose.onAllNodes(chips)[4].performSemanticsAction(SemanticsActions.OnClick) // the subject-four phase
        // The semantics action is used instead of performClick, which injects touch input at the
        // node's bounds.
        compose.onNodeWithText("STEP 2").performSemanticsAction(SemanticsActions.OnClick)
        // Route templates are compared here, so any chapter argument matches.
        compose.waitForRoute(nav, "chapter_questions/{subjectType}/{chapter}")
        compose.waitForText("科目四 · 共 3 题") // chapter 1 of subject 4: ids 17, 18, 19
    }
}
