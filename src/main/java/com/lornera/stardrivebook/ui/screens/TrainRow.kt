package com.lornera.stardrivebook.ui.screens

/** 科目训练页的一行：id 用于清单勾选，type 为练习类型。 */
data class TrainRow(val id: String, val iconRes: Int, val name: String, val type: String)
