/*
 * Declares every destination of the navigation graph, starting at splash, plus helpers that build
 * route strings. Most destinations call a factory with the NavController and invoke the lambda it
 * returns with the destination scope and the back stack entry. Arguments are declared with typed
 * defaults.
 */
package com.lornera.stardrivebook.ui.navigation

import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.dialog
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.lornera.stardrivebook.ui.screens.LoginScreen
import com.lornera.stardrivebook.ui.screens.RoadExamScreen
import com.lornera.stardrivebook.util.LoginGuard

/** 答题页路由（其余页面以它为 popUpTo 目标）。 */
const val QUESTION_ROUTE = "question/{practiceType}/{subjectType}?catType={catType}&catValue={catValue}&catTitle={catTitle}"

/** 打开需要登录的页面。 */
fun openRoute(navController: NavController, route: String) = LoginGuard.requireLoginAndNavigate(navController, route)

/**
 * Builds only the path part, for example "question/order/1", so catType, catValue and catTitle
 * fall back to empty strings.
 */
fun openQuestion(navController: NavController, practiceType: String, subjectType: Int) =
    openRoute(navController, "question/$practiceType/$subjectType")

/**
 * Uri.encode escapes slashes and other reserved characters, so a full URL stays one path segment
 * and can fill the {url} placeholder.
 */
fun webViewRoute(url: String, title: String): String = "webview/${Uri.encode(url)}/${Uri.encode(title)}"

/**
 * Int arguments default to 1 unless a default is passed, as the result counts below pass 0. String
 * arguments default to "".
 */
private fun intArg(name: String, default: Int = 1) = navArgument(name) { type = NavType.IntType; defaultValue = default }
private fun strArg(name: String, default: String = "") = navArgument(name) { type = NavType.StringType; defaultValue = default }

@Composable
fun AppNavHost(navController: NavHostController = rememberNavController()) {
    NavHost(navController, startDestination = "splash") {
        composable("splash") { SplashDestination(navController)(this, it) }
        composable("home") { HomeComposable(navController)(this, it) }
        composable("mine") { MineComposable(navController)(this, it) }
        composable("login") { LoginScreen(navController) }
        composable("register") { RegisterComposable(navController)(this, it) }
        // practiceType defaults to order and subjectType to 1. The three cat* query parameters
        // stay empty unless the route supplies them.
        composable(QUESTION_ROUTE, listOf(strArg("practiceType", "order"), intArg("subjectType"),
            strArg("catType"), strArg("catValue"), strArg("catTitle"))) { QuestionComposable(navController)(this, it) }
        // 答题卡以对话框打开，答题页留在组合中接收 jump_to_question 事件
        dialog("question_progress/{practiceType}/{subjectType}/{currentIndex}",
            listOf(strArg("practiceType", "order"), intArg("subjectType"), intArg("currentIndex", 0))) { entry ->
            AnimatedVisibility(visible = true) { QuestionProgressComposable(navController)(this, entry) }
        }
        // total, correct, wrong and time are int path segments with default 0, read in that order
        // after practiceType and subjectType.
        composable("practice_result/{practiceType}/{subjectType}/{total}/{correct}/{wrong}/{time}",
            listOf(strArg("practiceType", "order"), intArg("subjectType")) +
                listOf("total", "correct", "wrong", "time").map { intArg(it, 0) }) {
            PracticeResultComposable(navController)(this, it)
        }
        // subjectType is a query parameter here, so plain "simulation_exam" opens subject 1.
        composable("simulation_exam?subjectType={subjectType}", listOf(intArg("subjectType"))) {
            SimulationExamComposable(navController)(this, it)
        }
        // The segments are typed ints in the order subjectType, score, total, correct, wrong,
        // minutes, which matches the order of ExamResultScreen's parameters.
        composable("exam_result/{subjectType}/{score}/{total}/{correct}/{wrong}/{minutes}",
            listOf(intArg("subjectType")) + listOf("score", "total", "correct", "wrong", "minutes").map { intArg(it, 0) }) {
            ExamResultComposable(navController)(this, it)
        }
        composable("practice/{subjectType}", listOf(intArg("subjectType"))) { PracticeComposable(navController)(this, it) }
        // The route has no {subjectType} placeholder, so navigating by route string leaves it at
        // its default of 1. The same PracticeComposable factory is reused.
        composable("category_practice", listOf(intArg("subjectType"))) { PracticeComposable(navController)(this, it) }
        composable("choice500/{subjectType}", listOf(intArg("subjectType"))) { Choice500Destination(navController)(this, it) }
        composable("secrecy/{subjectType}", listOf(intArg("subjectType"))) { SecrecyDestination(navController)(this, it) }
        composable("chapter_questions/{subjectType}/{chapter}", listOf(intArg("subjectType"), strArg("chapter"))) {
            ChapterQuestionsDestination(navController)(this, it)
        }
        composable("wrong_questions") { WrongQuestionsComposable(navController)(this, it) }
        // favorites is served by WrongQuestionsAltComposable.
        composable("favorites") { WrongQuestionsAltComposable(navController)(this, it) }
        composable("traffic_logo_category") { TrafficLogoCategoryDestination(navController)(this, it) }
        composable("traffic_logo_list/{group}", listOf(strArg("group"))) { TrafficLogoListDestination(navController)(this, it) }
        composable("traffic_logo_detail/{group}/{name}", listOf(strArg("group"), strArg("name"))) {
            TrafficLogoDetailDestination(navController)(this, it)
        }
        composable("shorthand_mnemonic") { ShorthandMnemonicDestination(navController)(this, it) }
        composable("study_records") { StudyRecordsDestination(navController)(this, it) }
        composable("settings") { SettingsDestination(navController)(this, it) }
        composable("feedback") { FeedbackDestination(navController)(this, it) }
        // There is no argument list, so url and title are plain strings filled from the encoded
        // segments that webViewRoute builds.
        composable("webview/{url}/{title}") { WebViewDestination(navController)(this, it) }
        // Like login, subject_two composes its screen directly instead of going through a factory
        // lambda.
        composable("subject_two") { RoadExamScreen(navController) }
    }
}
