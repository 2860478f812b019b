/*
 * Shows a fixed-height, clickable card that reads the stored average of the last three mock exams
 * and chooses one of two headline and message pairs, depending on whether that average reaches 90.
 * Inside a Box it stacks a cropped background image, a white-to-transparent horizontal gradient,
 * and then the text column. The caller supplies the click action.
 */
package com.lornera.stardrivebook.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.lornera.stardrivebook.R
import com.lornera.stardrivebook.util.Prefs

/** 通关预测条 */
@Composable
fun PassPredictBanner(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {
    // A missing key defaults to 0, so a user with no stored average sees the keep-practicing
    // message.
    val last3 = Prefs.getInt("mock_avg_last3", 0)
    // The threshold is inclusive: 90 counts as ready and 89 does not.
    val ready = last3 >= 90
    val line = if (ready) "最近模考达标，可预约真实考试（以当地政策为准）" else "建议继续科一/科四训练，目标模考 ≥90 分"

    // The clip comes before clickable, so the touch ripple follows the rounded corners.
    Box(
        modifier
            .fillMaxWidth()
            .height(96.dp)
            .clip(RoundedCornerShape(14.dp))
            .clickable(onClick = onClick)
    ) {
        // The image is decorative, so it has no content description, and Crop fills the 96dp
        // height without letterboxing.
        Image(
            painter = painterResource(R.drawable.img_home_predict),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // 左侧文字压底的浅色渐变罩
        Box(
            Modifier
                .fillMaxSize()
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            Color.White.copy(alpha = 0.90f),
                            Color.White.copy(alpha = 0.55f),
                            Color.Transparent
                        )
                    )
                )
        )
        // The column is the Box's last child, so it draws above the gradient.
        Column(
            Modifier
                .fillMaxHeight()
                .padding(horizontal = 14.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // The headline uses the same ready flag as the message, so the two always agree.
            Text(
                if (ready) "通关预测 · 状态良好" else "通关预测 · 继续加练",
                color = Color(0xFF065F46),
                modifier = Modifier.padding(bottom = 4.dp)
            )
            Text(line, color = Color(0xFF333333))
        }
    }
}
