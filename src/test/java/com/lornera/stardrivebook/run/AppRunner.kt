package com.lornera.stardrivebook.run

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.WindowManager
import android.view.WindowManagerGlobal
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.test.ExperimentalTestApi
import kotlinx.coroutines.Dispatchers
import androidx.compose.ui.test.printToString
import androidx.test.core.view.captureToBitmap
import com.lornera.stardrivebook.MainActivity
import com.lornera.stardrivebook.data.network.RetrofitClient
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.Request
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import kotlin.system.exitProcess

/**
 * The start: boots MainActivity in Robolectric's sandbox (the Android host here) from a plain main()
 * and drives it from stdin, one command a line:
 *   tree | click <text> | click #<id> | input <n> <text> | back | toast | shot <file.png> | quit
 * `click` scrolls the first node showing that text (`\n` for a line break), or the node with the id that
 * `tree` prints, into view and clicks it; `input` types into the n-th (0-based) text field.
 * `tree` and `shot` take every window: an open dialog too.
 */
fun main() {
    System.setProperty("robolectric.usePreinstrumentedJars", "false")
    val result = JUnitCore().run(Request.method(AppSession::class.java, "session"))
    result.failures.forEach { System.err.println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppSession {
    // Coroutines resume on the main thread as on a device (toasts after network calls need it).
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>(Dispatchers.Main)

    @Test
    fun session() {
        val input = System.`in`.bufferedReader()
        println("ready")
        var last = System.nanoTime()
        while (true) {
            val line = input.readLine()?.trim() ?: break
            // The main looper's clock follows the real time between commands, as on a device (timers, delays).
            System.nanoTime().let { ShadowLooper.idleMainLooper((it - last) / 1_000_000, TimeUnit.MILLISECONDS); last = it }
            val arg = line.substringAfter(' ', "")
            try {
                when (line.substringBefore(' ')) {
                    "quit" -> break
                    "tree" -> println(compose.onAllNodes(isRoot(), useUnmergedTree = true).printToString(Int.MAX_VALUE))
                    "click" -> click(
                        if (arg.startsWith("#")) compose.onAllNodes(SemanticsMatcher(arg) { it.id == arg.drop(1).toInt() }, true)[0]
                        else compose.onAllNodesWithText(arg.replace("\\n", "\n"))[0],
                    )
                    "input" -> compose.onAllNodes(hasSetTextAction())[arg.substringBefore(' ').toInt()]
                        .performSemanticsAction(SemanticsActions.SetText) { it(AnnotatedString(arg.substringAfter(' '))) }
                    "back" -> compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
                    "toast" -> { // replies from the network may still be on their way (sign-in makes two calls): let them land
                        do { Thread.sleep(200); compose.waitForIdle() }
                        while (RetrofitClient.okHttpClient.dispatcher.runningCallsCount() > 0 || !ShadowLooper.shadowMainLooper().isIdle)
                        println(ShadowToast.getTextOfLatestToast())
                    }
                    "shot" -> shot(File(arg))
                    else -> println("? tree | click <text> | click #<id> | input <n> <text> | back | toast | shot <file> | quit")
                }
                compose.waitForIdle()
                println("ok")
            } catch (e: Throwable) {
                println("error: ${e.message?.lineSequence()?.firstOrNull()}")
            }
        }
    }

    /** A row below the fold is scrolled into view and clicked through its own click action. */
    private fun click(node: SemanticsNodeInteraction) {
        runCatching { node.performScrollTo() }
        if (SemanticsActions.OnClick in node.fetchSemanticsNode().config) node.performSemanticsAction(SemanticsActions.OnClick)
        else node.performClick()
    }

    /** Draws every window, the page first, an open dialog over it (behind a dim where it asks for one). */
    private fun shot(out: File) {
        compose.waitForIdle()
        val wm = WindowManagerGlobal.getInstance()
        val page = compose.activity.window.decorView
        val b = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(b)
        wm.viewRootNames.map { wm.getRootView(it) }.forEach { v ->
            val lp = v.layoutParams as WindowManager.LayoutParams
            if (lp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) canvas.drawColor(Color.argb((lp.dimAmount * 255).toInt(), 0, 0, 0))
            val at = Rect().also { Gravity.apply(lp.gravity, v.width, v.height, Rect(0, 0, b.width, b.height), lp.x, lp.y, it) }
            canvas.drawBitmap(runBlocking { v.captureToBitmap() }, at.left.toFloat(), at.top.toFloat(), null)
        }
        val px = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }
        val img = BufferedImage(b.width, b.height, BufferedImage.TYPE_INT_ARGB)
        img.setRGB(0, 0, b.width, b.height, px, 0, b.width)
        ImageIO.write(img, "png", out.apply { absoluteFile.parentFile.mkdirs() })
    }
}
