/*
 * Shows the subject two and three tab: a banner, then rows for exam venues and the road test that
 * each open a web view route. The rows come from SubjectViewModel after loadRoadResources
 * finishes. A three-state flag keeps them hidden until that call reports success or failure. The
 * subject three section appears only when its URL is not empty.
 */
package com.lornera.stardrivebook.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.lornera.stardrivebook.R
import com.lornera.stardrivebook.ui.components.TabHeroBanner
import com.lornera.stardrivebook.ui.navigation.openRoute
import com.lornera.stardrivebook.ui.navigation.webViewRoute
import com.lornera.stardrivebook.ui.theme.Error
import com.lornera.stardrivebook.ui.theme.PageBackground
import com.lornera.stardrivebook.ui.theme.Primary
import com.lornera.stardrivebook.ui.theme.TextSecondary
import com.lornera.stardrivebook.viewmodel.SubjectViewModel

/** 科二科三：从资源接口加载科目二考场与科目三路考，点击进入网页。 */
@Composable
fun RoadExamScreen(navController: NavController) {
    // null：加载中；false：加载失败
    var loaded by remember { mutableStateOf<Boolean?>(null) }
    // Keyed on Unit, so the load runs once when the screen enters composition, and its Boolean
    // result replaces the null loading state.
    LaunchedEffect(Unit) { loaded = SubjectViewModel.loadRoadResources() }
    // This is read on every composition; setting loaded recomposes this function, so the true
    // branch sees the value as it stands after loading.
    val road = SubjectViewModel.sub3ExamDetailUrl
    val roadIcon = painterResource(R.drawable.img_grid_road)
    Column(Modifier.fillMaxSize().background(PageBackground).verticalScroll(rememberScrollState())) {
        TabHeroBanner(R.drawable.img_tab_subject_hero, "科二科三", "场地考场 · 路考线路", Modifier.statusBarsPadding())
        when (loaded) {
            null -> Text("正在加载考场资源…", Modifier.padding(16.dp), color = TextSecondary)
            false -> Text("考场资源加载失败，请检查网络后重试", Modifier.padding(16.dp), color = Error)
            true -> {
                SubPageSection("科目二 · 场地考场")
                // Each exam becomes a row that opens its h5Url in the web view, titled with the
                // exam name; an empty list leaves only the section heading.
                SubjectViewModel.subject2ExamList.forEach { exam ->
                    EntryRow(roadIcon, exam.name, "去看", 36.dp, Primary) { openRoute(navController, webViewRoute(exam.h5Url, exam.name)) }
                }
                // An empty URL hides the whole subject three section, heading included.
                if (road.isNotEmpty()) {
                    SubPageSection("科目三 · 道路驾驶")
                    EntryRow(roadIcon, "科目三路考", "去看", 36.dp, Primary) { openRoute(navController, webViewRoute(road, "科目三路考")) }
                }
            }
        }
    }
}
