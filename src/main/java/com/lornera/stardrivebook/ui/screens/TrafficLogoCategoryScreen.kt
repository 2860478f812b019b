/*
 * Reads traffic sign images straight from the app's assets: each subfolder of the logo directory
 * is a group, and each PNG in it is a sign. Group and file names become Chinese labels through a
 * fixed table. The listing and decoding helpers here are shared with the list and detail screens.
 * This screen shows one row per group, with its sign count and its first image, and navigates to
 * that group's list.
 */
package com.lornera.stardrivebook.ui.screens

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.lornera.stardrivebook.ui.theme.PageBackground

/** 交通标志图片所在的 assets 目录：traffic_logo/分组/标志名.png（aapt 只收 ASCII 文件名）。 */
internal const val LOGO_DIR = "traffic_logo"

/**
 * Keys are ASCII folder or file names; logoLabel shows any key missing from this table as it
 * stands.
 */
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

/**
 * Opens the asset for one sign and closes the stream through use once decoding ends; the name is
 * given without its .png extension.
 */
internal fun logoBitmap(context: Context, group: String, name: String): ImageBitmap =
    context.assets.open("$LOGO_DIR/$group/$name.png").use { BitmapFactory.decodeStream(it) }.asImageBitmap()

/** 交通标志分组，点击进入该组的标志列表。 */
@Composable
fun TrafficLogoCategoryScreen(navController: NavController) {
    val context = LocalContext.current
    // Every group needs at least one image, because first() picks its icon; all icons are decoded
    // once, when the screen first composes.
    val groups = remember {
        assetChildren(context, LOGO_DIR).map { g -> logoNames(context, g).let { Triple(g, it.size, BitmapPainter(logoBitmap(context, g, it.first()))) } }
    }
    Column(Modifier.fillMaxSize().background(PageBackground).verticalScroll(rememberScrollState())) {
        SubPageTopBar(navController, "交通标志")
        groups.forEach { (group, count, icon) ->
            EntryRow(icon, logoLabel(group), "$count 个", 44.dp) {
                // Uri.encode keeps a group name with spaces or '/' inside a single route segment.
                navController.navigate("traffic_logo_list/${Uri.encode(group)}")
            }
        }
    }
}
