/*
 * Holds the building blocks shared by secondary pages: a top bar whose back arrow pops the
 * navigation stack, a section heading, and a card row that runs a click callback. The card row
 * uses the same shape, margins and background as the record cards, so entry lists and record lists
 * line up on one page.
 */
package com.lornera.stardrivebook.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.lornera.stardrivebook.ui.theme.AppDesign
import com.lornera.stardrivebook.ui.theme.CardBackground
import com.lornera.stardrivebook.ui.theme.PrimaryDark
import com.lornera.stardrivebook.ui.theme.TextPrimary
import com.lornera.stardrivebook.ui.theme.TextSecondary

/** 二级页面顶栏：返回键与标题。 */
@Composable
internal fun SubPageTopBar(navController: NavController, title: String) {
    Row(Modifier.fillMaxWidth().statusBarsPadding().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
        // clickable comes before padding, so the touch area includes the 8dp horizontal padding
        // around the arrow.
        Text("‹", fontSize = 28.sp, color = PrimaryDark,
            modifier = Modifier.clickable { navController.popBackStack() }.padding(horizontal = 8.dp))
        Text(title, fontSize = 18.sp, fontWeight = FontWeight.Bold, color = PrimaryDark)
    }
}

/** 列表上方的小标题。 */
@Composable
internal fun SubPageSection(title: String) =
    Text(title, Modifier.padding(start = 20.dp, top = 14.dp, bottom = 4.dp), color = TextSecondary, fontSize = 13.sp, fontWeight = FontWeight.Bold)

/** 白色卡片式入口行：图标、名称与右侧说明。 */
@Composable
internal fun EntryRow(icon: Painter, name: String, note: String, iconSize: Dp, noteColor: Color = TextSecondary, onClick: () -> Unit) {
    // Modifier order matters here: the outer padding is the gap between cards, clip comes before
    // background and clickable so both the fill and the ripple follow the card shape, and the last
    // padding is the inner space, which stays inside the click area.
    Row(
        Modifier.fillMaxWidth().padding(horizontal = AppDesign.PageHorizontalPadding, vertical = 4.dp)
            .clip(AppDesign.CardShape).background(CardBackground).clickable(onClick = onClick).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The name doubles as the image's content description.
        Image(icon, name, Modifier.size(iconSize).clip(AppDesign.CardShape))
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the name all remaining width, which pushes the note to the right edge.
        Text(name, Modifier.weight(1f), color = TextPrimary, fontSize = 15.sp)
        Text(note, color = noteColor, fontSize = 13.sp)
    }
}
