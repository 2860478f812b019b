package com.lornera.stardrivebook

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.activity.compose.setContent
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.lornera.stardrivebook.ui.navigation.AppNavHost
import com.lornera.stardrivebook.ui.theme.JkTheme
import com.lornera.stardrivebook.service.UserService
import org.robolectric.shadows.ShadowLooper

/** Signs a local account in the way a successful SMS login leaves it. */
fun signIn(phone: String = "13800001234") = UserService.saveLogin("test-token", "u1", phone, "")

/** Waits until a node with [text] shows (background work such as the bank import runs on other threads). */
fun AndroidComposeTestRule<*, *>.waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 10_000) =
    waitUntil(timeoutMs) {
        ShadowLooper.idleMainLooper()
        onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()
    }

/** Shows the app's own nav host in MainActivity with a NavController that the test holds. */
fun AndroidComposeTestRule<*, MainActivity>.appNav(): NavHostController {
    lateinit var nav: NavHostController
    activity.runOnUiThread { activity.setContent { JkTheme { nav = rememberNavController(); AppNavHost(nav) } } }
    waitForIdle()
    return nav
}
