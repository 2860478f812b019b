package com.lornera.stardrivebook.ui.theme

import androidx.compose.ui.graphics.Color

// ============================================================
// 主要颜色
// ============================================================

/** 主色 - 深绿色 */
val Primary = Color(0xFF0F6B4C)

/** 主色深色 */
val PrimaryDark = Color(0xFF10231C)

/** 主色浅色 */
val PrimaryLight = Color(0xFF5FD9A8)

// ============================================================
// 背景颜色
// ============================================================

/** 页面背景 */
val Background = Color(0xFFF3F6F4)

/** 卡片背景 */
val CardBackground = Color.White

// ============================================================
// 文字颜色
// ============================================================

/** 主要文字 */
val TextPrimary = Color(0xFF333333)

/** 次要文字 */
val TextSecondary = Color(0xFF666666)

/** 提示文字 */
val TextHint = Color(0xFF999999)

/** 分割线 */
val Divider = Color(0xFFE5E5E5)

/** 成功/正常状态 */
val Success = Color(0xFF25C27D)

/** 错误状态 */
val Error = Color(0xFFF44336)

/** 警告/提示状态 */
val Warning = Color(0xFFFF9800)

/** 信息状态 */
val Info = Color(0xFF2196F3)

// ============================================================
// 专用颜色
// ============================================================

/** 顺序练习背景色 - 绿色 */
val OrderPracticeBg = Color(0xFF00B968)

/** 500题卡片背景 - 浅紫色 */
val Choice500Bg = Color(0xFFEAE6FF)

/** 500题卡片文字 - 绿色 */
val Choice500Text = Color(0xFF00B968)

/** 保密须知卡片背景 - 浅橙色 */
val SecrecyBg = Color(0xFFFFEAE3)

/** 保密须知卡片文字 - 棕色 */
val SecrecyText = Color(0xFFA05139)

/** 模拟考试卡片背景 - 渐变起始 */
val SimulationExamBgStart = Color(0xFFEFEBFF)

/** 模拟考试卡片背景 - 渐变结束 */
val SimulationExamBgEnd = Color(0xFFE4DEFF)

/** 模拟考试页面文字颜色 */
val ExamTextColor = Color(0xFF3B2A9E)

/** 首页渐变背景 - 结束 */
val HomeGradientEnd = Color(0xFFD8CEFF)

/** 页面背景色 */
val PageBackground = Color(0xFFE6F2EC)

/** 渐变起点 - 绿色 */
val GradientStart = Color(0xFF00B968)

/** 渐变终点 - 浅绿色 */
val GradientEnd = Color(0xFF34D399)

/** 英雄区卡片渐变起点 - 略深的绿，与 GradientStart 相近 */
val HeroGradientStart = Color(0xFF009955)

/** 英雄区卡片渐变终点 - 与 GradientEnd 一致 */
val HeroGradientEnd = Color(0xFF34D399)

/** 卡片淡蓝背景 */
val CardBlue = Color(0xFFE8EBFA)

/** 卡片轻投影色 - 低透明度绿色 */
val SoftShadow = Color(0x1A00B968)
