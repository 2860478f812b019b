package com.lornera.stardrivebook.run

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.test.ExperimentalTestApi
import kotlinx.coroutines.Dispatchers
import androidx.compose.ui.test.printToString
import androidx.test.core.view.captureToBitmap
import com.lornera.stardrivebook.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.Request
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlin.system.exitProcess

/**
 * The start: boots MainActivity in Robolectric's sandbox (the Android host here) from a plain main()
 * and drives it from stdin, one command a line:
 *   tree | click <text> | input <n> <text> | back | toast | shot <file.png> | quit
 * `click` taps the first node showing that text; `input` types into the n-th (0-based) text field.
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
        while (true) {
            val line = input.readLine()?.trim() ?: break
            val arg = line.substringAfter(' ', "")
            try {
                when (line.substringBefore(' ')) {
                    "quit" -> break
                    "tree" -> println(compose.onRoot(useUnmergedTree = true).printToString())
                    "click" -> compose.onAllNodesWithText(arg)[0].performClick()
                    "input" -> compose.onAllNodes(hasSetTextAction())[arg.substringBefore(' ').toInt()]
                        .performSemanticsAction(SemanticsActions.SetText) { it(AnnotatedString(arg.substringAfter(' '))) }
                    "back" -> compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
                    "toast" -> { // a reply from the network may still be on its way: let it land first
                        Thread.sleep(500); compose.waitForIdle(); println(ShadowToast.getTextOfLatestToast())
                    }
                    "shot" -> shot(File(arg))
                    else -> println("? tree | click <text> | input <n> <text> | back | toast | shot <file> | quit")
                }
                compose.waitForIdle()
                println("ok")
            } catch (e: Throwable) {
                println("error: ${e.message?.lineSequence()?.firstOrNull()}")
            }
        }
    }

    private fun shot(out: File) {
        compose.waitForIdle()
        val b = runBlocking { compose.activity.window.decorView.captureToBitmap() }
        val px = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }
        val img = BufferedImage(b.width, b.height, BufferedImage.TYPE_INT_ARGB)
        img.setRGB(0, 0, b.width, b.height, px, 0, b.width)
        ImageIO.write(img, "png", out.apply { absoluteFile.parentFile.mkdirs() })
    }
}
