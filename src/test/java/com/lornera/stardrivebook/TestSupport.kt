package com.lornera.stardrivebook

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.lornera.stardrivebook.service.UserService
import com.lornera.stardrivebook.ui.navigation.AppNavHost
import com.lornera.stardrivebook.ui.theme.JkTheme
import org.robolectric.shadows.ShadowLooper

/** The closed local port that the build points the app's servers at (pom.xml, surefire). */
const val NO_SERVER = "http://127.0.0.1:9/"

/** Signs a local account in the way a successful SMS login leaves it. */
fun signIn(phone: String = "13800001234") = UserService.saveLogin("test-token", "u1", phone, "")

/** Waits until a node with [text] shows (background work such as the bank import runs on other threads). */
fun AndroidComposeTestRule<*, *>.waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 10_000) =
    waitUntil(timeoutMs) {
        ShadowLooper.idleMainLooper()
        onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()
    }

/** Re-hosts the app's nav graph with a controller the test holds; returns it once the splash has gone home. */
fun AndroidComposeTestRule<*, out ComponentActivity>.appNavController(): NavHostController {
    var nav: NavHostController? = null
    runOnUiThread { activity.setContent { JkTheme { AppNavHost(rememberNavController().also { nav = it }) } } }
    waitUntil(10_000) { ShadowLooper.idleMainLooper(); nav?.currentDestination?.route == "home" }
    return nav!!
}
