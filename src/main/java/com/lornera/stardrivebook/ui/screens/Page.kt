/*
 * Holds one page's display content: emoji, title, subtitle, detail, tags and two colors.
 */
package com.lornera.stardrivebook.ui.screens

import androidx.compose.ui.graphics.Color

private data class Page(val emoji: String, val title: String, val sub: String,
                        val detail: String, val tags: List<String>,
                        val pale: Color, val accent: Color)
