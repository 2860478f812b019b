/*
 * Wraps composable content in MaterialTheme with one light color scheme built from the shared
 * palette, so Material components read these colors.
 */
package com.lornera.stardrivebook.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Maps palette colors onto Material roles; components using MaterialTheme.colorScheme pick these
 * up, not the raw palette values.
 */
private val LightColors = lightColorScheme(
    primary = Primary,
    onPrimary = Color.White,
    primaryContainer = PrimaryLight,
    onPrimaryContainer = Color.White,
    secondary = Success,
    onSecondary = Color.White,
    background = Background,
    onBackground = TextPrimary,
    surface = CardBackground,
    onSurface = TextPrimary,
    error = Error,
    onError = Color.White,
)

/**
 * Only colors are set here, so typography and shapes stay at MaterialTheme defaults.
 */
@Composable
fun JkTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // 目前只提供浅色配色，darkTheme 不影响配色
    MaterialTheme(
        colorScheme = LightColors,
        content = content
    )
}
