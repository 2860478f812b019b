/*
 * Lists every sign of one group with its image and label, and opens the detail screen for the sign
 * that is tapped.
 */
package com.lornera.stardrivebook.ui.screens

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.lornera.stardrivebook.ui.theme.PageBackground

/** 一组交通标志，点击查看单个标志。 */
@Composable
fun TrafficLogoListScreen(navController: NavController, group: String) {
    val context = LocalContext.current
    // Decodes one bitmap per sign whenever the group changes; the name without its extension is
    // kept for both the labels and the route.
    val signs = remember(group) { logoNames(context, group).map { it to BitmapPainter(logoBitmap(context, group, it)) } }
    Column(Modifier.fillMaxSize().background(PageBackground).verticalScroll(rememberScrollState())) {
        SubPageTopBar(navController, logoLabel(group))
        signs.forEach { (name, icon) ->
            EntryRow(icon, logoLabel(name), "查看", 40.dp) {
                // Both path parts are encoded, so the detail route receives group and name as
                // separate segments.
                navController.navigate("traffic_logo_detail/${Uri.encode(group)}/${Uri.encode(name)}")
            }
        }
    }
}
