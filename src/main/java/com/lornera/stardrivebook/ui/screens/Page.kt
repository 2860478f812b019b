/*
 * Holds one page's display content: emoji, title, subtitle, detail, tags and two colors.
 * The mnemonic screen shows a few such pages as cards.
 */
package com.lornera.stardrivebook.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.lornera.stardrivebook.ui.theme.AppDesign
import com.lornera.stardrivebook.ui.theme.PageBackground
import com.lornera.stardrivebook.ui.theme.TextPrimary

private data class Page(val emoji: String, val title: String, val sub: String,
                        val detail: String, val tags: List<String>,
                        val pale: Color, val accent: Color)

private val pages = listOf(
    Page("🚦", "信号灯", "红灯停，绿灯行，黄灯亮了等一等",
        "绿灯亮时准许通行，但不得妨碍已在路口内的车辆和行人；黄灯亮时已越过停止线的可继续通行；红灯亮时禁止通行，右转车辆在不妨碍放行车辆、行人时可以通行。",
        listOf("路口", "信号灯"), Color(0xFFE8F5E9), Color(0xFF2E7D32)),
    Page("🛣️", "高速车速", "最高一百二，最低不低六十",
        "高速公路最高车速不得超过每小时 120 公里，最低不得低于每小时 60 公里；同方向两条车道的，左侧车道最低车速为每小时 100 公里。",
        listOf("高速", "车速"), Color(0xFFE3F2FD), Color(0xFF1565C0)),
    Page("🍺", "酒驾醉驾", "二十算酒驾，八十算醉驾",
        "血液酒精含量达到 20mg/100ml 为饮酒驾驶，暂扣驾驶证六个月并罚款；达到 80mg/100ml 为醉酒驾驶，吊销驾驶证，五年内不得重新取得。",
        listOf("酒驾", "处罚"), Color(0xFFFFEBEE), Color(0xFFC62828)),
    Page("🅿️", "停车距离", "路口五十米，站台三十米",
        "交叉路口、铁路道口、急弯、窄路、桥梁、陡坡、隧道及其 50 米以内不得停车；公交站、急救站、加油站、消防栓及消防队门前 30 米以内，除使用这些设施外不得停车。",
        listOf("停车", "距离"), Color(0xFFFFF8E1), Color(0xFFF57F17)),
    Page("📝", "记分与实习", "记分周期十二月，实习一年贴标志",
        "记分周期为 12 个月，满分 12 分，记满须参加学习和考试；初次领证后 12 个月为实习期，车后须贴实习标志，上高速须有三年以上驾龄的驾驶人陪同。",
        listOf("记分", "实习期"), Color(0xFFF3E5F5), Color(0xFF6A1B9A)),
)

/** 速记口诀：每条口诀一张卡片。 */
@Composable
fun ShorthandMnemonicScreen(navController: NavController) {
    Column(Modifier.fillMaxSize().background(PageBackground).verticalScroll(rememberScrollState())) {
        SubPageTopBar(navController, "速记口诀")
        pages.forEach { p ->
            Column(
                Modifier.fillMaxWidth().padding(horizontal = AppDesign.PageHorizontalPadding, vertical = 6.dp)
                    .clip(AppDesign.CardShape).background(p.pale).padding(14.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(p.emoji, fontSize = 24.sp, modifier = Modifier.padding(end = 8.dp))
                    Text(p.title, color = p.accent, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                }
                Text(p.sub, color = p.accent, fontSize = 15.sp, modifier = Modifier.padding(vertical = 6.dp))
                Text(p.detail, color = TextPrimary, fontSize = 13.sp, lineHeight = 19.sp)
                Row(Modifier.padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    p.tags.forEach { tag ->
                        Text(tag, Modifier.clip(AppDesign.CardShape).background(Color.White).padding(horizontal = 8.dp, vertical = 2.dp),
                            color = p.accent, fontSize = 11.sp)
                    }
                }
            }
        }
    }
}
