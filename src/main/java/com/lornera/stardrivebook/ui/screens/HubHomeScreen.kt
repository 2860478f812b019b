/*
 * Builds a home screen that presents exam preparation as a vertical timeline of numbered cards,
 * split across five selectable tabs. On first composition, HubHomeScreen loads per-subject
 * statistics off the main thread through load and scan into a Snap. That Snap drives the header
 * stats and the card subtitles, and a loading message replaces the timeline until it arrives. A
 * set of visited names is stored in Prefs as one pipe-joined string; readSeen reads it, markSeen
 * extends it, and the road tab writes to it before opening a web page. The private NavController
 * helpers all hand a route string to LoginGuard.requireLoginAndNavigate.
 */
package com.lornera.stardrivebook.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import com.lornera.stardrivebook.data.model.PracticeMode
import com.lornera.stardrivebook.service.TopicService
import com.lornera.stardrivebook.ui.navigation.webViewRoute
import com.lornera.stardrivebook.ui.theme.AppDesign
import com.lornera.stardrivebook.ui.theme.CardBackground as cardBackground
import com.lornera.stardrivebook.ui.theme.Divider as divider
import com.lornera.stardrivebook.ui.theme.GradientEnd as gradientEnd
import com.lornera.stardrivebook.ui.theme.HeroGradientStart as heroGradientStart
import com.lornera.stardrivebook.ui.theme.PageBackground as pageBackground
import com.lornera.stardrivebook.ui.theme.Primary as primary
import com.lornera.stardrivebook.ui.theme.PrimaryDark as primaryDark
import com.lornera.stardrivebook.ui.theme.TextPrimary as textPrimary
import com.lornera.stardrivebook.ui.theme.TextSecondary as textSecondary
import com.lornera.stardrivebook.util.LoginGuard
import com.lornera.stardrivebook.util.Prefs
import com.lornera.stardrivebook.viewmodel.SubjectViewModel

import java.net.URLEncoder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 垂直时间线式备考（STEP → 节点卡片） */

@Composable
fun HubHomeScreen(navController: NavController) {
    // Only the tab index uses rememberSaveable, so the selected tab survives recreation while snap
    // and seen are rebuilt.
    var tab by rememberSaveable { mutableIntStateOf(0) }
    var snap by remember { mutableStateOf<Snap?>(null) }
    // The visited set is read from Prefs synchronously during first composition. It is replaced
    // wholesale after each write, so the new value triggers recomposition.
    var seen by remember { mutableStateOf(readSeen()) }
    // load runs blocking DAO queries, so it is moved to the IO dispatcher. The Unit key runs it
    // once while the screen stays in composition.
    LaunchedEffect(Unit) { snap = withContext(Dispatchers.IO) { load() } }
    LaunchedEffect(Unit) { SubjectViewModel.loadRoadResources() } // 路考阶段的考场与路线

    val tabs = listOf("", "", "", "", "")
    Column(Modifier.fillMaxSize().background(pageBackground)) {
        TimelineHero(snap, navController)
        Row(
            Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // A chip is selected when its index equals tab, and clicking it sets tab, which picks
            // the branch in the when below.
            tabs.forEachIndexed { i, label ->
                val sel = tab == i
                Text(
                    text = label,
                    modifier = Modifier.clip(RoundedCornerShape(20.dp))
                        .background(if (sel) primary else Color.White)
                        .border(1.dp, if (sel) primary else divider, RoundedCornerShape(20.dp))
                        .clickable { tab = i }
                        .padding(horizontal = 14.dp, vertical = 8.dp),
                    color = if (sel) Color.White else textSecondary,
                    fontSize = 13.sp, fontWeight = if (sel) FontWeight.Bold else FontWeight.Normal,
                )
            }
        }
        // weight(1f) gives the timeline all height left under the hero and chip row, so only this
        // part scrolls.
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = AppDesign.PageHorizontalPadding),
        ) {
            // Copying the delegated state into a local allows the null check to smart-cast s to
            // Snap.
            val s = snap
            if (s == null) {
                Text("加载学习路线…", Modifier.padding(16.dp), color = textSecondary)
            } else {
                // Tabs 0 and 1 share one stop list. Tab 0 shows stops 0 to 3 as STEP 1 to 4, and
                // tab 1 shows stops 3 to 5 as STEP 4 to 6, so stop 3 appears on both.
                when (tab) {
                    0 -> TimelinePhase(navController, s, seen, startIndex = 0)
                    1 -> TimelinePhase(navController, s, seen, startIndex = 3)
                    2 -> TimelinePhaseSim(navController, s)
                    // The callback persists the name and then re-reads Prefs, so the road cards
                    // see the updated set.
                    3 -> TimelinePhaseRoad(navController, seen, onSeen = { k ->
                        markSeen(k); seen = readSeen()
                    })
                    else -> TimelinePhaseFour(navController, s)
                }
            }
            Spacer(Modifier.height(24.dp))
        }
    }
}

/**
 * Shows a title band with three stat tiles and a button. The tiles stay blank until snap loads,
 * then show ans1, acc1 with a percent sign, and wrong1.
 */
@Composable
private fun TimelineHero(snap: Snap?, navController: NavController) {
    Column(
        Modifier.fillMaxWidth()
            .background(Brush.linearGradient(listOf(heroGradientStart, gradientEnd)))
            .statusBarsPadding()
            .padding(18.dp),
    ) {
        Text("示例学车助手", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text("翠通绿 · 时间线式备考一路绿灯", color = Color.White.copy(alpha = 0.88f), fontSize = 12.sp)
        Spacer(Modifier.height(12.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            TlStat("", snap?.let { "${it.ans1}" } ?: "")
            TlStat("", snap?.let { "${it.acc1}%" } ?: "")
            TlStat("", snap?.let { "${it.wrong1}" } ?: "")
        }
        Spacer(Modifier.height(10.dp))
        Text(
            "",
            Modifier.clip(RoundedCornerShape(20.dp)).background(Color.White).clickable {
                // The button opens subject 1 practice in order mode, the same target as the first
                // stop of TimelinePhase.
                navController.navigateQuestion("order", 1)
            }.padding(horizontal = 16.dp, vertical = 8.dp),
            color = primaryDark, fontWeight = FontWeight.Medium,
        )
    }
}

/**
 * Renders one translucent stat tile with a small label above a bold value.
 */
@Composable
private fun TlStat(label: String, v: String) {
    Column(
        Modifier.clip(RoundedCornerShape(10.dp)).background(Color.White.copy(alpha = 0.2f))
            .padding(horizontal = 14.dp, vertical = 8.dp),
    ) {
        Text(label, color = Color.White.copy(alpha = 0.85f), fontSize = 11.sp)
        Text(v, color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * The stop list is rebuilt on every composition, and its lambdas capture the current snap and
 * navController.
 */
@Composable
private fun TimelinePhase(navController: NavController, snap: Snap, seen: Set<String>, startIndex: Int) {
    data class Stop(val title: String, val sub: String, val action: () -> Unit)
    // Step numbers continue from startIndex, and only the first shown card is highlighted.
    // coerceAtMost keeps drop inside the list for any larger startIndex.
    val stops = listOf(
        Stop("", "同步官方真题", { navController.navigateQuestion("order", 1) }),
        Stop("", "", { navController.navigateQuestion("daily", 1) }),
        Stop("", "", {
            // The first chapter is the first one met in scan's question order. With no subject 1
            // questions, the list is empty and the click falls back to order practice.
            val firstChapter = snap.ch1.firstOrNull()
            if (firstChapter != null) navController.chapter(1, firstChapter.name)
            else navController.navigateQuestion("order", 1)
        }),
        Stop("", "", { navController.navigateRoute("choice500/1") }),
        Stop("", "${snap.wrong1}", { navController.navigateQuestion("fallibility", 1) }),
        Stop("", "", { navController.navigateRoute("traffic_logo_category") }),
    )
    // 从 startIndex 起最多显示 4 个节点
    stops.drop(startIndex.coerceAtMost(stops.size)).take(4).forEachIndexed { idx, st ->
        TimelineNode(step = startIndex + idx + 1, title = st.title, subtitle = st.sub,
            highlighted = idx == 0, onClick = st.action)
    }
}

/**
 * Shows four fixed cards for mock exams and review. The third card's subtitle carries the subject
 * 1 wrong count.
 */
@Composable
private fun TimelinePhaseSim(navController: NavController, snap: Snap) {
    TimelineNode(1, "", "", true) {
        navController.navigateRoute("simulation_exam?subjectType=1")
    }
    TimelineNode(2, "", "", false) { navController.navigateRoute("secrecy/1") }
    TimelineNode(3, "", "${snap.wrong1}", false) { navController.navigateRoute("wrong_questions") }
    TimelineNode(4, "", "", false) { navController.navigateRoute("favorites") }
}

/**
 * Builds cards from SubjectViewModel lists as read at composition time. Exam cards take steps from
 * 2 upward, and road step cards take STEP 10 to 15.
 */
@Composable
private fun TimelinePhaseRoad(navController: NavController, seen: Set<String>, onSeen: (String) -> Unit) {
    val road = SubjectViewModel.sub3ExamDetailUrl
    // The first card's subtitle joins the first two characters of each exam name; names "Alpha"
    // and "Beta" give "Al Be". Its click does nothing.
    TimelineNode(1, "", SubjectViewModel.subject2ExamList.joinToString(" ") { it.name.take(2) }, true) { }
    SubjectViewModel.subject2ExamList.forEachIndexed { i, exam ->
        val mark = if (exam.name in seen) "" else ""
        TimelineNode(2 + i, exam.name, mark, false) {
            // The name is recorded as seen before the web page opens, so the mark is persisted
            // even if navigation is refused.
            onSeen(exam.name); navController.webView(exam.h5Url, exam.name)
        }
    }
    // Only the first six RoadSteps labels are shown. All of them open the same sub3ExamDetailUrl
    // and differ only in the page title.
    RoadSteps.take(6).forEachIndexed { i, name ->
        TimelineNode(10 + i, name, "", false) {
            onSeen(name); navController.webView(road, name)
        }
    }
}

/**
 * The first card shows subject 4 progress as answered/total, for example 12/100. Up to three
 * chapter cards follow as STEP 2 to 4, then fixed cards 8 and 9.
 */
@Composable
private fun TimelinePhaseFour(navController: NavController, snap: Snap) {
    TimelineNode(1, "", "${snap.ans4}/${snap.total4}", true) {
        navController.navigateQuestion("order", 4)
    }
    // A blank chapter name is replaced only in the displayed title. Navigation still passes the
    // raw name.
    snap.ch4.take(3).forEachIndexed { i, ch ->
        TimelineNode(2 + i, ch.name.ifBlank { "" }, "${ch.total}", false) {
            navController.chapter(4, ch.name)
        }
    }
    TimelineNode(8, "", "", false) { navController.navigateRoute("simulation_exam?subjectType=4") }
    TimelineNode(9, "", "", false) { navController.navigateRoute("shorthand_mnemonic") }
}

/**
 * The whole row is one click target. The left column draws a dot and a fixed 56dp rail segment,
 * and highlighted changes the dot fill and the card border colour.
 */
@Composable
private fun TimelineNode(
    step: Int,
    title: String,
    subtitle: String,
    highlighted: Boolean,
    onClick: () -> Unit,
) {
    Row(
        Modifier.fillMaxWidth().padding(vertical = 6.dp).clickable(onClick = onClick),
        verticalAlignment = Alignment.Top,
    ) {
        Column(Modifier.width(32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Box(
                Modifier.size(14.dp).clip(CircleShape)
                    .background(if (highlighted) primary else Color.White)
                    .border(AppDesign.TimelineLineWidth, if (highlighted) primaryDark else divider, CircleShape),
            )
            Box(Modifier.width(AppDesign.TimelineLineWidth).height(56.dp).background(divider))
        }
        Column(
            Modifier.weight(1f).padding(start = 8.dp, bottom = 8.dp)
                .clip(AppDesign.CardShape)
                .background(cardBackground)
                .border(1.dp, if (highlighted) primary.copy(alpha = 0.35f) else divider, AppDesign.CardShape)
                .padding(14.dp),
        ) {
            Text("STEP $step", color = primary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            Text(title, color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            // The subtitle line is skipped when empty, so such cards are shorter.
            if (subtitle.isNotEmpty()) {
                Text(subtitle, color = textSecondary, fontSize = 12.sp, modifier = Modifier.padding(top = 2.dp))
            }
        }
    }
}

/**
 * Builds routes as question/type/subject, so ("daily", 1) becomes "question/daily/1".
 */
private fun NavController.navigateQuestion(type: String, subject: Int) {
    LoginGuard.requireLoginAndNavigate(this, "question/$type/$subject")
}

private fun NavController.navigateRoute(route: String) {
    LoginGuard.requireLoginAndNavigate(this, route)
}

private fun NavController.chapter(subject: Int, name: String) {
    // The chapter name is URL-encoded so it stays one route segment. For example, "a b/c" becomes
    // "a+b%2Fc".
    navigateRoute("chapter_questions/$subject/${URLEncoder.encode(name, "UTF-8")}")
}

/**
 * The route string comes from webViewRoute, which receives both the page URL and its title.
 */
private fun NavController.webView(url: String, title: String) {
    navigateRoute(webViewRoute(url, title))
}

/**
 * Holds sixteen labels, of which TimelinePhaseRoad displays the first six.
 */
private val RoadSteps = listOf(
    "", "", "", "", "",
    "", "", "", "", "",
    "", "", "", "",
    "", "",
)

/**
 * Filtering empties makes an empty stored string give an empty set. toSet drops repeated names.
 */
private fun readSeen(): Set<String> =
    Prefs.getString("", "").split("|").filter { it.isNotEmpty() }.toSet()

/**
 * This is a read-modify-write of the whole string. Adding a name already present leaves the stored
 * value unchanged.
 */
private fun markSeen(id: String) {
    val set = readSeen().toMutableSet().apply { add(id) }
    Prefs.putString("", set.joinToString("|"))
}

/** 首页时间线数据：科目一作答/总数/错题/正确率，科目四作答/总数，科目一、科目四各章。 */
private data class Snap(val ans1: Int, val total1: Int, val wrong1: Int, val acc1: Int, val ans4: Int, val total4: Int, val ch1: List<Ch>, val ch4: List<Ch>)

/**
 * Holds one subject's tally as produced by scan; acc is a whole-number percentage.
 */
private data class Scan(val total: Int, val answered: Int, val wrong: Int, val acc: Int, val chapters: List<Ch>)

/**
 * Holds a chapter's question count and how many of its answered questions are wrong.
 */
private data class Ch(val name: String, val total: Int, val wrong: Int)

/*
 * Suspends and returns whatever Snap the load call produces.
 */
private suspend fun hubHomeSnap(): Snap = load()

/**
 * Scans subjects 1 and 4 one after the other on the calling thread and copies their fields into
 * Snap.
 */
private fun load(): Snap {
    val s1 = scan(1); val s4 = scan(4)
    return Snap(s1.answered, s1.total, s1.wrong, s1.acc, s4.answered, s4.total, s1.chapters, s4.chapters)
}

/**
 * Takes one pass over every question of the subject, counting questions per chapter and
 * classifying each recorded answer as right or wrong.
 */
private fun scan(subjectType: Int): Scan {
    val forms = TopicService.topicDao.findBySubjectType(subjectType)
    var ok = 0; var err = 0
    val chTotal = mutableMapOf<String, Int>()
    val chWrong = mutableMapOf<String, Int>()
    forms.forEach { f ->
        chTotal[f.topicChapter] = (chTotal[f.topicChapter] ?: 0) + 1
        // Only answers saved under ORDER mode count; a question with an empty answer is unanswered
        // and adds to neither ok nor err.
        val a = f.getAnswer(PracticeMode.ORDER)
        if (a.isNotEmpty()) {
            if (f.isCorrectAnswer(a)) ok++
            else { err++; chWrong[f.topicChapter] = (chWrong[f.topicChapter] ?: 0) + 1 }
        }
    }
    val total = forms.size; val answered = ok + err; val wrong = err
    // Integer division floors the result, so 7 right out of 9 answered gives 77. Zero answered
    // yields 0 instead of dividing by zero.
    val acc = if (answered == 0) 0 else ok * 100 / answered
    // mutableMapOf keeps insertion order, so chapters appear in the order they first occur. A
    // chapter with no wrong answers gets 0.
    return Scan(total, answered, wrong, acc, chTotal.map { (k, v) -> Ch(k, v, chWrong[k] ?: 0) })
}
