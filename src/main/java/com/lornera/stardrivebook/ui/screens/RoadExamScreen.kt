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
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.lornera.stardrivebook.R
import com.lornera.stardrivebook.ui.components.TabHeroBanner
import com.lornera.stardrivebook.ui.navigation.openRoute
import com.lornera.stardrivebook.ui.navigation.webViewRoute
import com.lornera.stardrivebook.ui.theme.AppDesign
import com.lornera.stardrivebook.ui.theme.CardBackground
import com.lornera.stardrivebook.ui.theme.Error
import com.lornera.stardrivebook.ui.theme.PageBackground
import com.lornera.stardrivebook.ui.theme.Primary
import com.lornera.stardrivebook.ui.theme.TextPrimary
import com.lornera.stardrivebook.ui.theme.TextSecondary
import com.lornera.stardrivebook.viewmodel.SubjectViewModel

/** 科二科三：从资源接口加载科目二考场与科目三路考，点击进入网页。 */
@Composable
fun RoadExamScreen(navController: NavController) {
    // null：加载中；false：加载失败
    var loaded by remember { mutableStateOf<Boolean?>(null) }
    LaunchedEffect(Unit) { loaded = SubjectViewModel.loadRoadResources() }
    val road = SubjectViewModel.sub3ExamDetailUrl
    Column(Modifier.fillMaxSize().background(PageBackground).verticalScroll(rememberScrollState())) {
        TabHeroBanner(R.drawable.img_tab_subject_hero, "科二科三", "场地考场 · 路考线路", Modifier.statusBarsPadding())
        when (loaded) {
            null -> Text("正在加载考场资源…", Modifier.padding(16.dp), color = TextSecondary)
            false -> Text("考场资源加载失败，请检查网络后重试", Modifier.padding(16.dp), color = Error)
            true -> {
                RoadSection("科目二 · 场地考场")
                SubjectViewModel.subject2ExamList.forEach { exam ->
                    RoadEntry(exam.name) { openRoute(navController, webViewRoute(exam.h5Url, exam.name)) }
                }
                if (road.isNotEmpty()) {
                    RoadSection("科目三 · 道路驾驶")
                    RoadEntry("科目三路考") { openRoute(navController, webViewRoute(road, "科目三路考")) }
                }
            }
        }
    }
}

@Composable
private fun RoadSection(title: String) =
    Text(title, Modifier.padding(start = 20.dp, top = 14.dp, bottom = 4.dp), color = TextSecondary, fontSize = 13.sp, fontWeight = FontWeight.Bold)

@Composable
private fun RoadEntry(name: String, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = AppDesign.PageHorizontalPadding, vertical = 4.dp)
            .clip(AppDesign.CardShape).background(CardBackground).clickable(onClick = onClick).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(painterResource(R.drawable.img_grid_road), null, Modifier.size(36.dp).clip(AppDesign.CardShape))
        Spacer(Modifier.width(10.dp))
        Text(name, Modifier.weight(1f), color = TextPrimary, fontSize = 15.sp)
        Text("去看", color = Primary, fontSize = 13.sp)
    }
}
