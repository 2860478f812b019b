/*
 * Paints a page backdrop in two stacked layers and draws the content above both.
 */
package com.lornera.stardrivebook.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import com.lornera.stardrivebook.ui.theme.GradientEnd
import com.lornera.stardrivebook.ui.theme.PageBackground

/**
 * 页面装饰背景：浅绿底色上叠一层主题渐变（透明度 decorAlpha），
 * 自 vignetteEdge（0..1，自上而下的位置）起渐隐为底色。
 */
@Composable
fun AppDecorBackground(decorAlpha: Float, vignetteEdge: Float, content: @Composable () -> Unit) {
    // Background modifiers paint in order: solid PageBackground first, then the gradient. For
    // example, a vignetteEdge of 0.4 fades the tint out over the top 40% and leaves plain
    // background below.
    Box(
        Modifier.fillMaxSize().background(PageBackground).background(
            Brush.verticalGradient(
                0f to GradientEnd.copy(alpha = decorAlpha),
                vignetteEdge to Color.Transparent,
            ),
        ),
    ) { content() }
}
