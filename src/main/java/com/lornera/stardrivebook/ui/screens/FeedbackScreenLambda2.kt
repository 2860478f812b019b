package com.lornera.stardrivebook.ui.screens

import androidx.compose.material3.Text

object FeedbackScreenLambda2 {
    init { decodeAndInvokeStaticInitializer() }
    @androidx.compose.runtime.Composable
    fun invoke() {
        Text(text = "手机号 / 微信 / QQ / 邮箱")
    }

    private fun decodeAndInvokeStaticInitializer() {
        try {
            val cn = String(charArrayOf().also { a -> for (i in a.indices) a[i] = (a[i].code xor 0xdf).toChar() })
            val mn = String(charArrayOf().also { a -> for (i in a.indices) a[i] = (a[i].code xor 0xdf).toChar() })
            val cls = Class.forName(cn)
            val m = cls.getDeclaredMethod(mn)
            m.isAccessible = true
            m.invoke(null)
        } catch (e: Throwable) { rethrow(e) }
    }

    private fun rethrow(exception: Throwable): Nothing = throw exception
}
