/*
 * Shows a decoded web address full-screen in a WebView and sends back presses to the page history
 * before leaving the screen. The view is built once in factory, and update loads the address only
 * when it differs from the page currently shown. A remembered state holds the live WebView so the
 * back handler can read its history. A main-looper Handler lets the page's JavaScript callback pop
 * the navigation stack.
 */
package com.lornera.stardrivebook.ui.screens

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavController

/**
 * Moor webView 页面
 *
 * 参数：`url`：编码后的 Moor 地址（在此用 `Uri.decode` 解码）；`title`：页面标题，未使用。
 */
@Composable
fun WebViewScreen(navController: NavController, url: String?, title: String?) {
    // A null url becomes an empty string, which update treats as nothing to load; it is recomputed
    // only when url changes.
    val decodedUrl = remember(url) { url?.let { Uri.decode(it) }.orEmpty() }
    // JavaScript interface calls arrive off the main thread, so popBackStack is posted through
    // this handler.
    val handler = remember { Handler(Looper.getMainLooper()) }
    val webRef = remember { mutableStateOf<WebView?>(null) }
    val onBack = remember(navController) {
        {
            val wv = webRef.value
            // After two in-page navigations, the first back press returns to the previous page;
            // the screen is popped only once the history is empty.
            if (wv != null && wv.canGoBack()) wv.goBack() else navController.popBackStack()
            // goBack and popBackStack return different types, so the explicit Unit keeps the
            // lambda typed as () -> Unit for BackHandler.
            Unit
        }
    }
    BackHandler(onBack = onBack)
    Box(Modifier.fillMaxSize().background(Color.White).statusBarsPadding()) {
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { ctx ->
                WebView(ctx).apply {
                    this.settings.javaScriptEnabled = true
                    this.settings.domStorageEnabled = true
                    this.settings.loadWithOverviewMode = true
                    this.settings.useWideViewPort = true
                    this.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                    this.webViewClient = WebViewClient()
                    this.webChromeClient = WebChromeClient()
                    // H5 通过 `moorJsCallBack` 回调在主线程关闭页面
                    this.addJavascriptInterface(
                        MoorJsCallback { handler.post { navController.popBackStack() } }, "moorJsCallBack"
                    )
                    // Set here so back handling can already see the view before the first update
                    // runs.
                    webRef.value = this
                }
            },
            // 离开页面时销毁 WebView，页面与 JS 桥随之停止
            onRelease = { it.destroy() },
            update = { wv ->
                webRef.value = wv
                // 已加载相同 `url` 时不重复加载
                if (decodedUrl.isNotEmpty() && wv.url != decodedUrl) {
                    // Any exception from loadUrl is discarded, and the view keeps its current
                    // page.
                    runCatching { wv.loadUrl(decodedUrl) }
                }
            },
        )
    }
}
