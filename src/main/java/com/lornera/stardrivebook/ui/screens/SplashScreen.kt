package com.lornera.stardrivebook.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.lornera.stardrivebook.data.db.DatabaseManager
import com.lornera.stardrivebook.ui.theme.Primary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 启动页：等待题库导入完成后进入首页，并移出返回栈。 */
@Composable
fun SplashScreen(navController: NavController) {
    val context = LocalContext.current
    LaunchedEffect(Unit) {
        DatabaseManager.awaitImport(context)
        // 导航须在主线程（Compose 测试环境会在等待导入的 IO 线程上恢复协程）
        withContext(Dispatchers.Main) { navController.navigate("home") { popUpTo("splash") { inclusive = true } } }
    }
    Column(
        Modifier.fillMaxSize().background(Primary),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("星曜驾考手册", color = Color.White, fontSize = 26.sp)
        CircularProgressIndicator(color = Color.White)
    }
}
