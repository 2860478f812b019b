/*
 * Edits answer-page preferences stored in Prefs and links to feedback, an about dialog and
 * sign-out. Each control keeps its own Compose state, seeded from Prefs once, and every change
 * writes the new value back at once. Other screens see a change only when they read Prefs again.
 * The about dialog uses a local flag, and the sign-out row appears only while UserService reports
 * a login.
 */
package com.lornera.stardrivebook.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.lornera.stardrivebook.service.UserService
import com.lornera.stardrivebook.ui.theme.AppDesign
import com.lornera.stardrivebook.ui.theme.CardBackground
import com.lornera.stardrivebook.ui.theme.Divider
import com.lornera.stardrivebook.ui.theme.PageBackground
import com.lornera.stardrivebook.ui.theme.Primary
import com.lornera.stardrivebook.ui.theme.TextPrimary
import com.lornera.stardrivebook.ui.theme.TextSecondary
import com.lornera.stardrivebook.util.Prefs

/** 设置：答题页读取的自动跳转、字号与主题，以及意见反馈、关于和退出登录。 */
@Composable
fun SettingsScreen(navController: NavController) {
    // These defaults apply when nothing is stored yet: auto-next off, font scale 50 on the
    // slider's 0 to 100 range, and theme standard.
    var autoNext by remember { mutableStateOf(Prefs.getBoolean("setting_auto_next", false)) }
    var fontScale by remember { mutableIntStateOf(Prefs.getInt("setting_font_scale", 50)) }
    // theme holds one of the three values offered below; a stored value outside them leaves no
    // tile outlined in Primary.
    var theme by remember { mutableStateOf(Prefs.getString("setting_theme", "standard")) }
    // This flag is not stored in Prefs, so the about dialog always starts closed.
    var showAbout by remember { mutableStateOf(false) }
    Column(Modifier.fillMaxSize().background(PageBackground).verticalScroll(rememberScrollState())) {
        SubPageTopBar(navController, "设置")
        SettingsCard {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("答对自动跳转下一题", Modifier.weight(1f), color = TextPrimary, fontSize = 15.sp)
                // One lambda updates the local state and persists the value, so the switch and
                // Prefs agree after every toggle.
                Switch(autoNext, { autoNext = it; Prefs.putBoolean("setting_auto_next", it) },
                    colors = SwitchDefaults.colors(checkedTrackColor = Primary))
            }
            Text("答题字号 $fontScale", color = TextPrimary, fontSize = 15.sp)
            // The slider reports floats and toInt truncates, so 49.9 is stored as 49. Prefs is
            // written on every value change during a drag, not only when the drag ends.
            Slider(fontScale.toFloat(), { fontScale = it.toInt(); Prefs.putInt("setting_font_scale", fontScale) },
                valueRange = 0f..100f, colors = SliderDefaults.colors(thumbColor = Primary, activeTrackColor = Primary, inactiveTrackColor = Divider))
            Text("答题主题", color = TextPrimary, fontSize = 15.sp)
            Row(Modifier.padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                listOf("standard" to "标准", "eye" to "护眼", "night" to "夜间").forEach { (value, label) ->
                    val palette = themePalette(value)
                    Box(
                        Modifier.weight(1f).height(46.dp).clip(AppDesign.CardShape).background(palette.bg)
                            .border(2.dp, if (theme == value) Primary else Divider, AppDesign.CardShape)
                            .clickable { theme = value; Prefs.putString("setting_theme", value) },
                        contentAlignment = Alignment.Center,
                    ) { Text(label, color = palette.text, fontSize = 15.sp) }
                }
            }
        }
        SettingsCard {
            // Pushes the feedback route above settings by its plain name.
            Text("意见反馈", Modifier.fillMaxWidth().clickable { navController.navigate("feedback") }.padding(vertical = 6.dp),
                color = TextPrimary, fontSize = 15.sp)
            Text("关于", Modifier.fillMaxWidth().clickable { showAbout = true }.padding(vertical = 6.dp),
                color = TextPrimary, fontSize = 15.sp)
        }
        // isLoggedIn is read when the screen composes, not observed.
        if (UserService.isLoggedIn()) {
            Text(
                "退出登录",
                Modifier.fillMaxWidth().clickable { UserService.logout(); navController.popBackStack() }.padding(vertical = 16.dp),
                color = Primary, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center,
            )
        }
    }
    // Sits outside the scrolling column because AlertDialog draws in its own window; dismissing it
    // and pressing the button both clear the same flag.
    if (showAbout) {
        AlertDialog(
            onDismissRequest = { showAbout = false },
            confirmButton = { TextButton({ showAbout = false }) { Text("我知道了", color = Primary) } },
            title = { Text("关于星曜驾考手册") },
            text = { Text("科目一、科目四题库练习与模拟考试，题库与政策以当地交管部门公示为准。", color = TextSecondary) },
        )
    }
}

/**
 * Shared card frame. The outer padding sets the page margins, clip and background draw the card,
 * and the inner 16dp padding spaces its contents.
 */
@Composable
private fun SettingsCard(content: @Composable ColumnScope.() -> Unit) = Column(
    Modifier.fillMaxWidth().padding(horizontal = AppDesign.PageHorizontalPadding, vertical = 6.dp)
        .clip(AppDesign.CardShape).background(CardBackground).padding(16.dp),
    content = content,
)
