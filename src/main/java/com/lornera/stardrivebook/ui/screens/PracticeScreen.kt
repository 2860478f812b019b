/*
 * Builds the special-practice menu for subject 1 or 4; any other subjectType gets the subject 4
 * title. It also provides the small layout pieces that other practice screens reuse. Fixed
 * practice types open directly through openQuestion. Chapter and question-type groups are derived
 * from the subject's ordered topic list and open the category route built by categoryRoute.
 * PracticePage supplies the top bar and the scrolling column, which PracticeSection headings and
 * PracticeEntry rows fill.
 */
package com.lornera.stardrivebook.ui.screens

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.lornera.stardrivebook.ui.navigation.openQuestion
import com.lornera.stardrivebook.ui.navigation.openRoute
import com.lornera.stardrivebook.ui.theme.AppDesign
import com.lornera.stardrivebook.ui.theme.CardBackground
import com.lornera.stardrivebook.ui.theme.PageBackground
import com.lornera.stardrivebook.ui.theme.Primary
import com.lornera.stardrivebook.ui.theme.TextPrimary
import com.lornera.stardrivebook.ui.theme.TextSecondary
import com.lornera.stardrivebook.viewmodel.SubjectViewModel

/** 专项练习：题型/每日/随机等专项入口，以及按章节、按题型的分类练习。 */
@Composable
fun PracticeScreen(navController: NavController, subjectType: Int) {
    // Loaded once per subjectType and kept across recompositions; the same list feeds both the
    // chapter groups and the per-type counts below.
    val topics = remember(subjectType) { SubjectViewModel.getOrderPracticeTopics(subjectType) }
    PracticePage(navController, if (subjectType == 1) "科目一专项练习" else "科目四专项练习") {
        PracticeSection("专项练习")
        // Each string is both the practice type passed to openQuestion and the key that titleOf
        // turns into the row label.
        listOf("single", "multi", "judge", "image", "daily", "random", "random20", "case20", "undone").forEach { type ->
            PracticeEntry(titleOf(type)) { openQuestion(navController, type, subjectType) }
        }
        PracticeSection("按章节")
        // Only chapters that have topics get a row, in the key order of toSortedMap; an empty
        // topic list leaves this section with just its heading.
        topics.groupBy { it.topicChapter }.toSortedMap().forEach { (chapter, list) ->
            PracticeEntry("第${chapter}章", "${list.size} 题") {
                // categoryRoute percent-encodes the chapter and title so spaces, & or Chinese text
                // survive as query values; e.g. subject 1, chapter 3 gives
                // question/category/1?catType=chapter&catValue=3&catTitle= followed by the encoded
                // title.
                openRoute(navController, categoryRoute(subjectType, "chapter", chapter, "第${chapter}章"))
            }
        }
        PracticeSection("按题型")
        // Here the topicType codes 1, 2 and 3 stand for judge, single and multi choice. The count
        // is taken over the loaded topics, so a type with none still shows a row with 0 题.
        listOf(1 to "判断题", 2 to "单选题", 3 to "多选题").forEach { (type, name) ->
            PracticeEntry("全部$name", "${topics.count { it.topicType == type }} 题") {
                // The numeric code travels in text form as catValue, e.g. type 2 gives catValue=2.
                openRoute(navController, categoryRoute(subjectType, "type", type.toString(), name))
            }
        }
    }
}

/** 分类练习的答题页路由（catType 为 chapter 或 type）。 */
internal fun categoryRoute(subjectType: Int, catType: String, catValue: String, catTitle: String) =
    "question/category/$subjectType?catType=$catType&catValue=${Uri.encode(catValue)}&catTitle=${Uri.encode(catTitle)}"

/** 练习类页面的外框：返回与标题的顶栏，下面是可滚动的内容。 */
@Composable
internal fun PracticePage(navController: NavController, title: String, content: @Composable ColumnScope.() -> Unit) {
    // The top bar sits outside the scrolling column, so it stays in place while the content
    // scrolls below it.
    Column(Modifier.fillMaxSize().background(PageBackground)) {
        SubPageTopBar(navController, title)
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())
            .padding(horizontal = AppDesign.PageHorizontalPadding, vertical = 4.dp), content = content)
    }
}

/** 小节标题。 */
@Composable
internal fun PracticeSection(text: String) =
    Text(text, color = TextSecondary, fontSize = 13.sp, modifier = Modifier.padding(top = 12.dp, bottom = 4.dp))

/** 白色卡片入口行：标题、说明，点按进入。 */
@Composable
internal fun PracticeEntry(title: String, subtitle: String = "", onClick: () -> Unit) {
    // The outer vertical padding comes before clickable and the 14dp padding after it, so the gap
    // between cards is not tappable but the whole padded card is. The ripple is clipped to the
    // card shape.
    Row(
        Modifier.fillMaxWidth().padding(vertical = 4.dp).clip(AppDesign.CardShape).background(CardBackground)
            .clickable(onClick = onClick).padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) lets the text column take the leftover width, which keeps the 去练 label at the
        // right edge.
        Column(Modifier.weight(1f)) {
            Text(title, color = TextPrimary, fontWeight = FontWeight.Medium)
            // The default empty subtitle drops the second line entirely instead of leaving a blank
            // gap.
            if (subtitle.isNotEmpty()) Text(subtitle, color = TextSecondary, fontSize = 12.sp)
        }
        Text("去练", color = Primary, fontSize = 13.sp)
    }
}
