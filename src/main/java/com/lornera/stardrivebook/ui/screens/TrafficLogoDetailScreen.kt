/*
 * Shows one traffic sign at large size, together with its label and its group's label, loading the
 * bitmap through the shared asset helper.
 */
package com.lornera.stardrivebook.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.lornera.stardrivebook.ui.theme.PageBackground
import com.lornera.stardrivebook.ui.theme.TextPrimary
import com.lornera.stardrivebook.ui.theme.TextSecondary

/** 单个交通标志：大图、名称与所属分组。 */
@Composable
fun TrafficLogoDetailScreen(navController: NavController, group: String, name: String) {
    val context = LocalContext.current
    // Keyed on group and name, so a different sign is decoded again while plain recompositions
    // reuse the bitmap.
    val image = remember(group, name) { logoBitmap(context, group, name) }
    Column(Modifier.fillMaxSize().background(PageBackground), horizontalAlignment = Alignment.CenterHorizontally) {
        SubPageTopBar(navController, "标志详情")
        // FilterQuality.None scales the small image up to 160dp without smoothing, so edges stay
        // hard instead of blurred; the label also serves as the content description.
        Image(image, logoLabel(name), Modifier.padding(top = 40.dp).size(160.dp), filterQuality = FilterQuality.None)
        Text(logoLabel(name), Modifier.padding(top = 20.dp), color = TextPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text(logoLabel(group), Modifier.padding(top = 6.dp), color = TextSecondary, fontSize = 14.sp)
    }
}
