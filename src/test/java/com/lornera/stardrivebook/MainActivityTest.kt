/*
 * Smoke-tests MainActivity in three ways. The first screen after the splash must be the home tabs,
 * each listed route must open a destination whose route starts the same way, and each resolvable
 * resource id in R must name its own type and entry.
 */
package com.lornera.stardrivebook

import android.content.Context
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import com.lornera.stardrivebook.ui.navigation.webViewRoute
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsPastSplashOnHomeTabs() {
        compose.waitForText("控制台待办")
    }

    @Test
    fun everyRouteOpensItsScreen() {
        signIn()
        val nav = compose.appNavController()
        val routes = listOf(
            "home", "mine", "login", "register", "question/order/1", "question/category/1?catType=chapter&catValue=2",
            "question_progress/order/1/0", "practice_result/order/1/10/8/2/300", "simulation_exam?subjectType=4",
            "simulation_exam", "exam_result/1/92/100/92/8/30", "practice/4", "category_practice", "choice500/1",
            "secrecy/1", "chapter_questions/1/1", "wrong_questions", "favorites", "traffic_logo_category",
            "traffic_logo_list/warning", "traffic_logo_detail/warning/pedestrians", "shorthand_mnemonic", "study_records",
            "settings", "feedback", webViewRoute("${NO_SERVER}page", "页面"), "subject_two",
        )
        // Each route is navigated on the UI thread, and the composition settles before the check.
        for (route in routes) {
            compose.runOnUiThread { nav.navigate(route) }
            compose.waitForIdle()
            // Only the part before the first ? or / is compared, because the destination holds a
            // template. For example, question/order/1 and its template both reduce to question.
            // The route serves as the failure message.
            assertEquals(route, route.substringBefore('?').substringBefore('/'),
                nav.currentDestination!!.route!!.substringBefore('?').substringBefore('/'))
        }
    }

    @Test
    fun everyIdInCommittedRNamesItsResource() {
        val res = ApplicationProvider.getApplicationContext<Context>().resources
        var checked = 0
        // Walks every nested class of R and reads each static field as a resource id.
        for (type in R::class.java.declaredClasses) for (f in type.declaredFields) {
            val id = f.getInt(null)
            // Ids the resources cannot resolve are skipped and not counted.
            val name = runCatching { res.getResourceEntryName(id) }.getOrNull() ?: continue
            // R field names use underscores where entry names may have dots, so the entry name is
            // converted the same way before comparing.
            assertEquals("${type.simpleName}/${f.name}", "${res.getResourceTypeName(id)}/${name.replace('.', '_')}")
            checked++
        }
        // Exactly 14 ids resolve, so adding or removing a resource changes this count.
        assertEquals(14, checked)
    }
}
