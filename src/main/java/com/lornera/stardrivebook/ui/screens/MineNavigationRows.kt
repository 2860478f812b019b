/*
 * Emits six tappable rows into the caller's column, with a divider between each pair. Each row's
 * click sends the given NavController to a fixed route string. Some routes carry fixed path
 * arguments and others are bare names. The rows appear in the order they are called, with no
 * divider after the last one.
 */
package com.lornera.stardrivebook.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

import com.lornera.stardrivebook.R

/**
 * As a ColumnScope extension, this can only be called inside a Column.
 */
@Composable
internal fun ColumnScope.MineNavigationRows(
    navController: NavController,
) {
    SutongRow(
        iconRes = R.drawable.img_grid_checklist,
        title = "训练清单",
        subtitle = "科一/科四进度",
        onClick = { navController.navigate("home") },
    )
    SutongDivider()
    SutongRow(
        iconRes = R.drawable.img_grid_secret,
        title = "考前密卷",
        subtitle = "冲刺专用",
        onClick = { navController.navigate("secrecy/1") },
    )
    SutongDivider()
    // Both path arguments in this route are fixed at 1, so the row always opens the same chapter
    // entry.
    SutongRow(
        iconRes = R.drawable.img_grid_order,
        title = "章节练习",
        subtitle = "分章突破",
        onClick = { navController.navigate("chapter_questions/1/1") },
    )
    SutongDivider()
    SutongRow(
        iconRes = R.drawable.img_grid_sign,
        title = "交通标志",
        subtitle = "图标大全",
        onClick = { navController.navigate("traffic_logo_category") },
    )
    SutongDivider()
    // This row reuses the chapter-practice icon, so it differs from that row only in its text and
    // route.
    SutongRow(
        iconRes = R.drawable.img_grid_order,
        title = "速记口诀",
        subtitle = "考前速背",
        onClick = { navController.navigate("shorthand_mnemonic") },
    )
    SutongDivider()
    // This is the last row, so no divider follows it.
    SutongRow(
        iconRes = R.drawable.img_grid_road,
        title = "科二 / 科三",
        subtitle = "场地路考",
        onClick = { navController.navigate("subject_two") },
    )
}
