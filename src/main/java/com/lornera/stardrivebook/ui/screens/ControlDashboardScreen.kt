package com.lornera.stardrivebook.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.lornera.stardrivebook.ui.theme.AppDesign
import com.lornera.stardrivebook.ui.theme.CardBackground

/** 首页控制台：通关预测（点击切到科目一标签）、待办清单，其下为一屏高的备考时间线。 */
@Composable
fun ControlDashboardScreen(navController: NavController, onTab: (Int) -> Unit) {
    BoxWithConstraints(Modifier.statusBarsPadding()) {
        // maxHeight is measured after the status bar padding, so it is the visible page height.
        val pageHeight = maxHeight
        Column(Modifier.verticalScroll(rememberScrollState())) {
            Column(Modifier.padding(horizontal = AppDesign.PageHorizontalPadding, vertical = 12.dp)) {
                // Tapping the banner asks the parent to switch to tab index 1.
                PassPredictBanner(onClick = { onTab(1) })
                ControlTodoCard(
                    Modifier.padding(top = 12.dp).fillMaxWidth().clip(AppDesign.CardShape)
                        .background(CardBackground).padding(12.dp),
                )
            }
            // A scrolling Column gives its children unbounded height, so the hub gets a fixed
            // height to lay out its own content against.
            Column(Modifier.height(pageHeight)) { HubHomeScreen(navController) }
        }
    }
}
