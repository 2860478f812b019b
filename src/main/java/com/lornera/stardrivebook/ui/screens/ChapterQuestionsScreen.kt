/*
 * Loads one chapter's questions once per subject and chapter and shows them as a numbered list. It
 * also links to a category practice run over the same chapter.
 */
package com.lornera.stardrivebook.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.lornera.stardrivebook.service.TopicService
import com.lornera.stardrivebook.ui.navigation.openRoute
import com.lornera.stardrivebook.ui.theme.TextPrimary

/** 章节题目：列出本章题目，开始练习进入按章节的分类练习。 */
@Composable
fun ChapterQuestionsScreen(navController: NavController, subjectType: Int, chapter: String) {
    val topics = remember(subjectType, chapter) { TopicService.getTopicsByChapter(subjectType, chapter) }
    val title = "第${chapter}章"
    PracticePage(navController, title) {
        // Any subjectType other than 1 is labelled 科目四.
        PracticeEntry("开始练习", "${if (subjectType == 1) "科目一" else "科目四"} · 共 ${topics.size} 题") {
            // categoryRoute receives "chapter" as the category type, along with the chapter name
            // and this page's title.
            openRoute(navController, categoryRoute(subjectType, "chapter", chapter, title))
        }
        topics.forEachIndexed { i, t ->
            Text("${i + 1}. ${t.decodedTopic()}", color = TextPrimary, modifier = Modifier.padding(vertical = 6.dp))
        }
    }
}
