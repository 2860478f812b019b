/*
 * Drives the feedback screen end to end under Robolectric against a MockWebServer. Before each
 * test the server is started, the feedback base URL property is pointed at it, the feedback page
 * is opened and the content field is filled. The first test checks that a blank contact is refused
 * before any request is made and that a filled form is sent as JSON. The second adds a picked
 * image and checks the multipart body. Each submit waits for the toast that carries the server's
 * message.
 */
package com.lornera.stardrivebook

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.text.AnnotatedString
import kotlinx.coroutines.test.StandardTestDispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    // Effects then resume on the main thread (not on OkHttp's), where the screens' toasts must run.
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())
    private val server = MockWebServer()

    @Before
    fun openFeedback() {
        server.start()
        System.setProperty("stardrivebook.feedbackBaseUrl", server.url("/").toString())
        val nav = compose.appNavController()
        compose.runOnUiThread { nav.navigate("feedback") }
        compose.waitForText("意见反馈")
        // Index 1 is the content field; index 0, filled later, is the contact.
        type(1, "题目图片看不清")
    }

    @After
    fun stopServer() {
        // Puts the property back so later tests do not reach this stopped server.
        System.setProperty("stardrivebook.feedbackBaseUrl", NO_SERVER)
        server.shutdown()
    }

    /** Sets a text field's value without focusing it (a focused cursor keeps the test clock from idling). */
    private fun type(field: Int, text: String) =
        compose.onAllNodes(hasSetTextAction())[field].performSemanticsAction(SemanticsActions.SetText) { it(AnnotatedString(text)) }

    private fun submitExpectingToast(toast: String) {
        compose.onNodeWithText("提交").performClick()
        // Polls for up to 10 seconds, idling the main looper on each poll so that posted toasts
        // actually run.
        compose.waitUntil(10_000) { ShadowLooper.idleMainLooper(); ShadowToast.getTextOfLatestToast() == toast }
    }

    @Test
    fun refusesBlankContactThenSendsJsonAndShowsTheAnswer() {
        submitExpectingToast("请填写联系方式")
        // The blank-contact check happens before any network call, so nothing reaches the server.
        assertEquals(0, server.requestCount)

        type(0, "13800001234")
        // The reply is queued before submitting so the server can answer at once; the toast
        // repeats its message field.
        server.enqueue(MockResponse().setBody("""{"code":0,"success":true,"message":"已收到反馈（0 张图片）"}"""))
        submitExpectingToast("已收到反馈（0 张图片）")
        // takeRequest waits until the recorded request is available.
        val request = server.takeRequest()
        assertEquals("/api/driving/feedback/v1", request.path)
        assertTrue(request.getHeader("Content-Type")!!.startsWith("application/json"))
        val json = JSONObject(request.body.readUtf8())
        assertEquals("13800001234", json.getString("contact"))
        assertEquals("题目图片看不清", json.getString("content"))
    }

    @Test
    fun pickedImageIsSentAsMultipart() {
        compose.onNodeWithText("添加图片（0/3）").performClick()
        val activity = shadowOf(compose.activity)
        // Tapping the add button must start a GET_CONTENT picker for a result.
        val picker = activity.nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        val image = File.createTempFile("shot", ".jpg").apply { writeText("fake-jpeg-bytes") }
        // Delivers a file URI as the picker's result; the counter label moving to 1/3 confirms the
        // image was accepted.
        compose.runOnUiThread { activity.receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image))) }
        compose.waitForText("添加图片（1/3）")
        type(0, "13800001234")

        server.enqueue(MockResponse().setBody("""{"code":0,"success":true,"message":"已收到反馈（1 张图片）"}"""))
        submitExpectingToast("已收到反馈（1 张图片）")
        val request = server.takeRequest()
        assertTrue(request.getHeader("Content-Type")!!.startsWith("multipart/form-data"))
        val body = request.body.readUtf8()
        // Content-Length 11 is the byte length of the eleven-digit contact; the image part is
        // named feedback_0.jpg and carries the temporary file's bytes.
        assertTrue(body.contains("name=\"contact\"\r\nContent-Length: 11\r\n\r\n13800001234"))
        assertTrue(body.contains("name=\"images\"; filename=\"feedback_0.jpg\""))
        assertTrue(body.contains("fake-jpeg-bytes"))
    }
}
