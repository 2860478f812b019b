/*
 * Holds back screen content until DatabaseManager's import completes: a spinner shows until
 * awaitImport returns, then the given content composes.
 */
package com.lornera.stardrivebook.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.lornera.stardrivebook.data.db.DatabaseManager

/** 题库导入完成前显示加载圈，完成后显示内容。 */
@Composable
fun TopicBankLoadGate(content: @Composable () -> Unit) {
    val context = LocalContext.current
    // Starts from isImportReady, so a page opened after the import shows its content on the first
    // frame with no spinner flash.
    var ready by remember { mutableStateOf(DatabaseManager.isImportReady()) }
    // Keyed on Unit, so it runs once while the gate stays composed. awaitImport returns at once
    // when the import is already done.
    LaunchedEffect(Unit) {
        DatabaseManager.awaitImport(context)
        ready = true
    }
    if (ready) content() else Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
}
