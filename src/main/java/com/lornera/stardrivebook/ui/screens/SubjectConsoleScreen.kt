/*
 * Shows the training menu for one driving-test subject: subject 1 gets four practice rows, any
 * other value gets two. A background effect waits for the database import, then loads the
 * subject's wrong-question total into remembered state, which reveals a link to the
 * wrong-questions route once it is above zero. Each row reads its checklist tick from
 * TrainingChecklistRepository and shows a completion percentage from progressPercent. Tapping a
 * row either opens the simulation exam route with the subject as a query argument or opens
 * question practice for the row's type.
 */
package com.lornera.stardrivebook.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import com.lornera.stardrivebook.R
import com.lornera.stardrivebook.data.TrainingChecklistRepository
import com.lornera.stardrivebook.data.db.DatabaseManager
import com.lornera.stardrivebook.data.model.PracticeMode
import com.lornera.stardrivebook.service.TopicService
import com.lornera.stardrivebook.ui.components.AppDecorBackground
import com.lornera.stardrivebook.ui.components.TabHeroBanner
import com.lornera.stardrivebook.ui.navigation.openQuestion
import com.lornera.stardrivebook.ui.navigation.openRoute
import com.lornera.stardrivebook.ui.theme.Primary as primary

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun SubjectConsoleScreen(
    navController: NavController,
    subject: Int,
) {
    // Starts at 0 so the wrong-question link stays hidden until the background query has returned
    // a positive total.
    val wrongCount =
        remember {
            mutableIntStateOf(0)
        }
    // Keyed on subject, so the count reloads if the screen is shown with another subject;
    // awaitImport is called first so the stats query only runs after it returns.
    LaunchedEffect(subject) {
        withContext(Dispatchers.IO) {
            DatabaseManager.awaitImport(navController.context.applicationContext)
            wrongCount.intValue =
                TopicService.getTopicDao().getWrongQuestionStats(subject).totalWrongQuestions
        }
    }
    // Any subject other than 1 falls into the second list, so 4 and every other value get the same
    // two rows.
    val items: List<TrainRow> =
        if (subject == 1) {
            listOf(
                TrainRow("order", R.drawable.img_grid_order, "法规题", "order"),
                TrainRow("judge", R.drawable.img_grid_sign, "判断题", "judge"),
                TrainRow("multi", R.drawable.img_grid_checklist, "多选题", "multi"),
                TrainRow("sim", R.drawable.img_grid_mock, "模拟考试", "simulation"),
            )
        } else {
            listOf(
                TrainRow("order4", R.drawable.img_grid_secret, "安全文明", "order"),
                TrainRow("sim4", R.drawable.img_grid_mock, "科目四模考", "simulation"),
            )
        }
    AppDecorBackground(decorAlpha = 0.32f, vignetteEdge = 0.9f) {
        Column(modifier = Modifier.fillMaxSize()) {
            TabHeroBanner(
                backgroundRes = R.drawable.img_tab_subject_hero,
                titleText = if (subject == 1) "科目一" else "科目四",
                subtitleText = if (subject == 1) "法规判断 · 勾选清单练" else "安全文明 · 冲刺模考",
                modifier = Modifier.statusBarsPadding(),
            )
            // Only a positive count shows the link; zero, including the initial state, shows
            // nothing.
            if (wrongCount.intValue > 0) {
                Text(
                    text = "错题 ${wrongCount.intValue} 道，点这里去看",
                    modifier =
                        Modifier
                            .padding(horizontal = 16.dp)
                            .clickable { navController.navigate("wrong_questions") },
                    color = primary,
                )
            }
            Column(
                modifier =
                    Modifier
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 12.dp),
            ) {
                // progressPercent queries the DAO once per row every time this block recomposes.
                items.forEachIndexed { idx, row ->
                    val pct = progressPercent(subject, row.type)
                    // Even indices get plain white and odd ones a pale tint, so rows 0 and 2 are
                    // white and rows 1 and 3 are tinted; both keep 0.92 alpha so the decor
                    // background shows faintly through.
                    val rowBg =
                        if (idx % 2 == 0) {
                            Color.White.copy(alpha = 0.92f)
                        } else {
                            Color(0xFFF7FBF9).copy(alpha = 0.92f)
                        }
                    // Modifier order matters here: the outer vertical padding separates rows, clip
                    // comes before background so the fill gets rounded corners, and the padding
                    // after clickable keeps the whole padded area tappable.
                    Row(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .padding(vertical = 4.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .background(rowBg)
                                .clickable {
                                    // Simulation rows skip openQuestion and go to the exam route,
                                    // passing the subject as the subjectType query value.
                                    if (row.type == "simulation") {
                                        openRoute(
                                            navController,
                                            "simulation_exam?subjectType=$subject",
                                        )
                                    } else {
                                        openQuestion(navController, row.type, subject)
                                    }
                                }.padding(horizontal = 8.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The tick is stored per subject and row id and is separate from the
                        // percentage shown beside it.
                        val done = remember(subject, row.id) { mutableStateOf(TrainingChecklistRepository.isDone(subject, row.id)) }
                        Checkbox(
                            checked = done.value,
                            onCheckedChange = { done.value = it; TrainingChecklistRepository.setDone(subject, row.id, it) },
                        )
                        // The icon is decorative, so contentDescription is null; Crop fills the
                        // 40dp square before the corners are clipped.
                        Image(
                            painter = painterResource(row.iconRes),
                            contentDescription = null,
                            modifier = Modifier.size(40.dp).clip(RoundedCornerShape(10.dp)),
                            contentScale = ContentScale.Crop,
                        )
                        Spacer(Modifier.width(10.dp))
                        // Weight 1 lets the text column take the leftover width, which pushes the
                        // action label to the right edge.
                        Column(modifier = Modifier.weight(1f)) {
                            Text(text = row.name, color = Color(0xFF10231C), fontWeight = FontWeight.Medium)
                            Text(
                                text = "完成 $pct%",
                                color = Color(0xFF5A6B62),
                                fontSize = 12.sp,
                            )
                        }
                        Text(text = "去练", color = primary, fontSize = 13.sp)
                    }
                }
            }
        }
    }
}

// Share of the row's topics (judge and multi rows: that topic type) that already have an answer in
// order practice mode.
private fun progressPercent(
    subject: Int,
    practiceType: String,
): Int {
    val all = TopicService.getTopicDao().findBySubjectType(subject)
        .filter { when (practiceType) { "judge" -> it.topicType == 1; "multi" -> it.topicType == 3; else -> true } }
    // A subject with no topics returns 0 instead of dividing by zero.
    if (all.isEmpty()) return 0
    val done = all.count { it.getAnswer(PracticeMode.ORDER).isNotEmpty() }
    // Multiplying before dividing keeps integer precision: 37 answered out of 120 gives 3700 / 120
    // = 30, with the remainder truncated, so results stay between 0 and 100.
    return (done * 100) / all.size
}
