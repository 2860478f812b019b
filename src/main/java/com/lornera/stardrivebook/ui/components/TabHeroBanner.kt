/*
 * Draws a fixed-height header: an image cropped to fill the box, with white title and subtitle
 * text stacked at its left.
 */
package com.lornera.stardrivebook.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** 标签页顶部横幅：背景图上叠标题与副标题。 */
@Composable
fun TabHeroBanner(backgroundRes: Int, titleText: String, subtitleText: String, modifier: Modifier = Modifier) {
    Box(modifier.fillMaxWidth().height(120.dp)) {
        // matchParentSize sizes the image to the Box without changing the Box's own size. Crop
        // keeps the aspect ratio and cuts off the overflow. The null content description marks the
        // image as decorative.
        Image(painterResource(backgroundRes), null, Modifier.matchParentSize(), contentScale = ContentScale.Crop)
        Column(Modifier.align(Alignment.CenterStart).padding(horizontal = 20.dp)) {
            Text(titleText, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            // The subtitle uses white at 88% opacity so it sits one step below the title.
            Text(subtitleText, color = Color.White.copy(alpha = 0.88f), fontSize = 13.sp)
        }
    }
}
