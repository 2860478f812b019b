/*
 * Adds three rows to the caller's column. One hands a text study report to the system share sheet,
 * and the other two navigate to fixed routes.
 */
package com.lornera.stardrivebook.ui.screens

import android.content.Context

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

import com.lornera.stardrivebook.R
import com.lornera.stardrivebook.util.SystemShareHelper

@Composable
internal fun ColumnScope.MineShareRows(
    context: Context,
    navController: NavController,
) {
    SutongRow(
        iconRes = R.drawable.img_btn_share,
        title = "分享学习报告",
        subtitle = "系统分享",
        onClick = {
            SystemShareHelper.shareReport(
                context = context,
                chooserTitle = "分享学习报告",
                reportText = StudyReportGenerator.buildText(),
            )
        },
    )
    SutongDivider()
    SutongRow(
        iconRes = R.drawable.img_grid_order,
        title = "高频 500 题",
        subtitle = "精选",
        onClick = { navController.navigate("choice500/1") },
    )
    SutongDivider()
    // No divider follows this last row.
    SutongRow(
        iconRes = R.drawable.img_grid_checklist,
        title = "分类练习",
        subtitle = "专项",
        onClick = { navController.navigate("category_practice") },
    )
}
