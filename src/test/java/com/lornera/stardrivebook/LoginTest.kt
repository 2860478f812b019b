/*
 * Covers SMS sign-in through the login screen against a MockWebServer that records each request
 * and answers with queued JSON replies in order. It also covers ending a session by logout and by
 * deactivating the account. Input checks are seen through the toast each button raises, and
 * requests are read back in the order they were sent. The server URL is set as a system property
 * before each test and swapped back to NO_SERVER after it.
 */
package com.lornera.stardrivebook

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.text.AnnotatedString
import com.lornera.stardrivebook.data.db.DatabaseHelper
import com.lornera.stardrivebook.data.db.DatabaseManager
import com.lornera.stardrivebook.service.UserService
import com.lornera.stardrivebook.ui.navigation.QUESTION_ROUTE
import com.lornera.stardrivebook.util.LoginGuard
import com.lornera.stardrivebook.util.Prefs
import java.io.ByteArrayOutputStream
import java.util.logging.Logger
import java.util.logging.SimpleFormatter
import java.util.logging.StreamHandler
import kotlinx.coroutines.test.StandardTestDispatcher
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    // Effects then resume on the main thread (not on OkHttp's), where the screens' toasts must run.
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())
    /**
     * A fresh server per test instance, started and stopped around each test.
     */
    private val server = MockWebServer()

    @Before
    fun startServer() {
        server.start()
        // The app reads its API base from this property, so it must be set before any request.
        System.setProperty("stardrivebook.apiBaseUrl", server.url("/").toString())
    }

    @After
    fun stopServer() {
        System.setProperty("stardrivebook.apiBaseUrl", NO_SERVER)
        server.shutdown()
    }

    private fun clickExpectingToast(button: String, toast: String) {
        compose.onNodeWithText(button).performClick()
        // Polls the main looper until the newest toast has exactly the expected text.
        compose.waitUntil(10_000) { ShadowLooper.idleMainLooper(); ShadowToast.getTextOfLatestToast() == toast }
    }

    /** Sets a text field's value without focusing it (a focused cursor keeps the test clock from idling). */
    private fun type(field: Int, text: String) =
        compose.onAllNodes(hasSetTextAction())[field].performSemanticsAction(SemanticsActions.SetText) { it(AnnotatedString(text)) }

    /**
     * Replies are served one per request, in the order they were enqueued.
     */
    private fun reply(json: String) = server.enqueue(MockResponse().setBody(json))

    @Test
    fun guardSendsToLoginWhichRefusesBadInputThenSignsInAndLetsPracticeThrough() {
        val log = ByteArrayOutputStream()
        val logHandler = StreamHandler(log, SimpleFormatter())
        // Captures what OkHttp logs through java.util.logging, so the log can be checked for the
        // login path and for the absence of the token.
        Logger.getLogger(OkHttpClient::class.java.name).addHandler(logHandler)
        val nav = compose.appNavController()
        // Not signed in yet, so the guard goes to login instead of the question route.
        compose.runOnUiThread { LoginGuard.requireLoginAndNavigate(nav, "question/order/1") }
        compose.waitForText("发送验证码")
        // With the agreement unticked, login is refused before any field is checked. After that
        // comes the phone check, then the code check.
        clickExpectingToast("登录", "请阅读并同意用户协议和隐私政策")
        compose.onNode(isToggleable()).performClick()
        clickExpectingToast("登录", "请输入手机号")
        // Field 0 is the phone number and field 1 is the code.
        type(0, "13800001234")
        clickExpectingToast("登录", "请输入验证码")

        // For this endpoint a reply with code 1 counts as success, and the toast shows its
        // message.
        reply("""{"code":1,"message":"验证码已发送"}""")
        clickExpectingToast("发送验证码", "验证码已发送")
        // The send-code request is the first one recorded, and it carries only the phone.
        assertEquals("""{"phone":"13800001234"}""", server.takeRequest().body.readUtf8())

        type(1, "000000")
        // Code 0 counts as failure: its message is toasted and no login is saved.
        reply("""{"code":0,"message":"验证码错误"}""")
        clickExpectingToast("登录", "验证码错误")
        assertFalse(UserService.isLoggedIn())

        type(1, "246810")
        // Queues two replies: the token, then the profile fetched with it. Because the nickname is
        // empty, the greeting ends with the phone's last four digits, 1234.
        reply("""{"code":1,"data":{"token":"tok-1"}}""")
        reply("""{"code":1,"data":{"id":"u7","phone":"13800001234","nickname":""}}""")
        clickExpectingToast("登录", "登录成功：学员1234")
        // Skips the rejected login that used 000000, which was never taken.
        server.takeRequest()
        assertEquals("""{"phone":"13800001234","code":"246810"}""", server.takeRequest().body.readUtf8())
        // The profile request carries the new token as a Bearer header.
        assertEquals("Bearer tok-1", server.takeRequest().getHeader("Authorization"))
        assertEquals("13800001234", UserService.currentUser().phone)
        // Flushed before reading, because StreamHandler buffers its output.
        logHandler.flush()
        Logger.getLogger(OkHttpClient::class.java.name).removeHandler(logHandler)
        assertTrue(log.toString().contains("api/auth/login/v2"))
        assertFalse(log.toString().contains("tok-1")) // the token in the reply's body is not logged

        // Signed in now, so the same call lands on the question route.
        compose.runOnUiThread { LoginGuard.requireLoginAndNavigate(nav, "question/order/1") }
        compose.waitUntil { nav.currentDestination?.route == QUESTION_ROUTE }
    }

    @Test
    fun logoutAndDeactivateEndTheSession() {
        val nav = compose.appNavController()
        signIn()
        // Logout alone is enough for the guard to send the user back to login.
        UserService.logout()
        compose.runOnUiThread { LoginGuard.requireLoginAndNavigate(nav, "question/order/1") }
        compose.waitUntil { nav.currentDestination?.route == "login" }

        signIn()
        // A checklist pref that deactivation must remove along with the account.
        Prefs.putBoolean("checklist_1_order", true)
        compose.runOnUiThread { nav.navigate("mine") }
        compose.onNodeWithText("注销账号").performSemanticsAction(SemanticsActions.OnClick) // below the fold
        compose.onNodeWithText("确认注销").performClick()
        compose.waitForIdle()
        assertFalse(UserService.isLoggedIn())
        // Every pref key with the checklist_ prefix is gone, and the users table has no rows.
        assertTrue(Prefs.keys().none { it.startsWith("checklist_") })
        DatabaseManager.database().rawQuery("SELECT COUNT(*) FROM ${DatabaseHelper.TABLE_USERS}", null)
            .use { it.moveToFirst(); assertEquals(0, it.getInt(0)) }
    }
}
