package com.lornera.stardrivebook.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

/** 共用的视觉参数 */
object AppDesign {
    /** 页面主内容区水平内边距 */
    val PageHorizontalPadding = 16.dp

    /** 普通卡片的圆角半径 */
    val CardRadius = 10.dp

    /** 列表时间线竖线厚度 */
    val TimelineLineWidth = 2.dp

    /** 通用卡片形状 */
    val CardShape = RoundedCornerShape(CardRadius)
}
