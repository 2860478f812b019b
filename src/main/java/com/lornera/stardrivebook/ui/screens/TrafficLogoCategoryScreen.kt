package com.lornera.stardrivebook.ui.screens

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.lornera.stardrivebook.ui.theme.AppDesign
import com.lornera.stardrivebook.ui.theme.CardBackground
import com.lornera.stardrivebook.ui.theme.PageBackground
import com.lornera.stardrivebook.ui.theme.TextPrimary
import com.lornera.stardrivebook.ui.theme.TextSecondary

/** 交通标志图片所在的 assets 目录：traffic_logo/分组/标志名.png（aapt 只收 ASCII 文件名）。 */
internal const val LOGO_DIR = "traffic_logo"

private val logoLabels = mapOf(
    "warning" to "警告标志", "prohibition" to "禁令标志", "mandatory" to "指示标志",
    "sharp_curve" to "急弯路", "pedestrians" to "注意行人", "children" to "注意儿童",
    "no_entry" to "禁止驶入", "no_parking" to "禁止停车", "speed_limit" to "限制速度",
    "straight" to "直行", "roundabout" to "环岛行驶", "walk" to "步行",
)

/** 分组或标志文件名对应的中文名称。 */
internal fun logoLabel(key: String): String = logoLabels[key] ?: key

/** assets 目录下的直接子项（Robolectric 会把更深一层的文件以 "子目录/文件" 一并列出，滤掉它们）。 */
private fun assetChildren(context: Context, dir: String): List<String> =
    context.assets.list(dir).orEmpty().filterNot { '/' in it }

/** 分组下的标志名（去掉 .png）。 */
internal fun logoNames(context: Context, group: String): List<String> =
    assetChildren(context, "$LOGO_DIR/$group").map { it.removeSuffix(".png") }

internal fun logoBitmap(context: Context, group: String, name: String): ImageBitmap =
    context.assets.open("$LOGO_DIR/$group/$name.png").use { BitmapFactory.decodeStream(it) }.asImageBitmap()

/** 交通标志列表中的一行：图标、名称与说明。 */
@Composable
internal fun LogoRow(image: ImageBitmap, name: String, note: String, iconSize: Dp, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = AppDesign.PageHorizontalPadding, vertical = 4.dp)
            .background(CardBackground, AppDesign.CardShape).clickable(onClick = onClick).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(image, name, Modifier.size(iconSize))
        Spacer(Modifier.width(12.dp))
        Text(name, Modifier.weight(1f), color = TextPrimary, fontSize = 16.sp)
        Text(note, color = TextSecondary, fontSize = 12.sp)
    }
}

/** 交通标志分组，点击进入该组的标志列表。 */
@Composable
fun TrafficLogoCategoryScreen(navController: NavController) {
    val context = LocalContext.current
    val groups = remember { assetChildren(context, LOGO_DIR).map { it to logoNames(context, it) } }
    Column(Modifier.fillMaxSize().background(PageBackground).verticalScroll(rememberScrollState())) {
        SubPageTopBar(navController, "交通标志")
        groups.forEach { (group, names) ->
            LogoRow(logoBitmap(context, group, names.first()), logoLabel(group), "${names.size} 个", 44.dp) {
                navController.navigate("traffic_logo_list/${Uri.encode(group)}")
            }
        }
    }
}
