/*
 * Lets page JavaScript call close(), which runs the onClose callback the host supplied.
 */
package com.lornera.stardrivebook.ui.screens

import android.webkit.JavascriptInterface

/** H5 页面通过 moorJsCallBack.close() 关闭当前页。 */
class MoorJsCallback(private val onClose: () -> Unit) {
    @JavascriptInterface
    fun close() = onClose()
}
