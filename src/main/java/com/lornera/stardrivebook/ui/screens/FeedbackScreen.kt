/*
 * Collects contact text, a description and up to three picked images, then sends them through
 * FeedbackService in a coroutine and shows the returned message as a toast. The image list and the
 * sending flag are Compose state, so the counter, the button enabling and the label update as they
 * change.
 */
package com.lornera.stardrivebook.ui.screens

import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.lornera.stardrivebook.service.FeedbackService
import com.lornera.stardrivebook.ui.theme.PageBackground
import com.lornera.stardrivebook.ui.theme.Primary
import kotlinx.coroutines.launch

/** 意见反馈：联系方式、反馈内容、最多 3 张图片，提交给 FeedbackService 并提示其结果。 */
@Composable
fun FeedbackScreen(navController: NavController) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var contact by remember { mutableStateOf("") }
    var content by remember { mutableStateOf("") }
    var sending by remember { mutableStateOf(false) }
    // A snapshot state list, so adding an image recomposes the counter and the enabled check.
    val images = remember { mutableStateListOf<Uri>() }
    // GetContent yields null when the picker is cancelled. The size check keeps the cap at three
    // even if a pick returns after the list is already full.
    val pickImage = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null && images.size < 3) images += uri
    }
    Column(
        Modifier.fillMaxSize().background(PageBackground).padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        SubPageTopBar(navController, "意见反馈")
        OutlinedTextField(contact, { contact = it }, Modifier.fillMaxWidth(), singleLine = true, placeholder = { Text("手机号 / 微信 / 邮箱") })
        OutlinedTextField(content, { content = it }, Modifier.fillMaxWidth().height(160.dp), placeholder = { Text("请描述遇到的问题或建议") })
        // Disabled once there are three images, the same cap that the picker callback enforces.
        OutlinedButton(onClick = { pickImage.launch("image/*") }, enabled = images.size < 3) {
            Text("添加图片（${images.size}/3）", color = Primary)
        }
        // sending is set before the coroutine starts, so the button disables and shows 提交中… while
        // the request runs.
        Button(
            onClick = {
                sending = true
                scope.launch {
                    // toList copies the current images, so edits made while the request runs do
                    // not change what is sent.
                    val result = FeedbackService.submit(context, contact, content, images.toList())
                    // sending resets before the toast, which re-enables the button whatever the
                    // result.
                    sending = false
                    Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show()
                }
            },
            enabled = !sending,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = Primary),
        ) { Text(if (sending) "提交中…" else "提交", fontSize = 16.sp) }
    }
}
