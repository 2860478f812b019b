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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.lornera.stardrivebook.ui.theme.PageBackground

/** 一组交通标志，点击查看单个标志。 */
@Composable
fun TrafficLogoListScreen(navController: NavController, group: String) {
    val context = LocalContext.current
    val names = remember(group) { logoNames(context, group) }
    Column(Modifier.fillMaxSize().background(PageBackground).verticalScroll(rememberScrollState())) {
        SubPageTopBar(navController, logoLabel(group))
        names.forEach { name ->
            LogoRow(logoBitmap(context, group, name), logoLabel(name), "查看", 40.dp) {
                navController.navigate("traffic_logo_detail/${Uri.encode(group)}/${Uri.encode(name)}")
            }
        }
    }
}
