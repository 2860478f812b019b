/*
 * Shows wrong and collected questions in two tabs, each with a count, a start button and a
 * numbered list of question texts. Both lists are read once, when the screen enters composition.
 * Index 0 means wrong questions and index 1 means collected ones, both for the labels and for the
 * practice mode passed to openQuestion.
 */
package com.lornera.stardrivebook.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.lornera.stardrivebook.ui.navigation.openQuestion
import com.lornera.stardrivebook.ui.theme.CardBackground
import com.lornera.stardrivebook.ui.theme.Primary
import com.lornera.stardrivebook.ui.theme.TextPrimary
import com.lornera.stardrivebook.ui.theme.TextSecondary
import com.lornera.stardrivebook.viewmodel.SubjectViewModel

/** 错题与收藏两个列表（从 favorites 进入时先显示收藏），各自进入错题练习或收藏练习。 */
@Composable
fun WrongQuestionsScreen(navController: NavController) {
    // The starting tab comes from the route this screen was reached by; rememberSaveable keeps a
    // later choice across recreation.
    val tab = rememberSaveable {
        mutableIntStateOf(if (navController.currentBackStackEntry?.destination?.route == "favorites") 1 else 0)
    }
    // null is passed as the subject, so wrong questions of both subjects are listed.
    val lists = remember { listOf(SubjectViewModel.getAllWrongPracticeTopics(), SubjectViewModel.getAllCollectedTopics()) }
    val names = listOf("错题", "收藏")
    PracticePage(navController, "错题与收藏") {
        TabRow(tab.intValue, containerColor = CardBackground, contentColor = Primary) {
            names.forEachIndexed { i, name ->
                Tab(tab.intValue == i, { tab.intValue = i }, text = { Text("$name (${lists[i].size})") })
            }
        }
        val list = lists[tab.intValue]
        // An empty list shows only a notice, and no practice entry is offered.
        if (list.isEmpty()) {
            Text("暂无${names[tab.intValue]}", color = TextSecondary, modifier = Modifier.padding(vertical = 24.dp))
        } else {
            PracticeEntry("开始练习", "${names[tab.intValue]}共 ${list.size} 题") {
                openQuestion(navController, if (tab.intValue == 0) "wrong" else "collect", 1)
            }
            list.forEachIndexed { i, t ->
                Text("${i + 1}. ${t.decodedTopic()}", color = TextPrimary, modifier = Modifier.padding(vertical = 6.dp))
            }
        }
    }
}
