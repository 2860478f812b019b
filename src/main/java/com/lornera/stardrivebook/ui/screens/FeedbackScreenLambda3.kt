package com.lornera.stardrivebook.ui.screens

import androidx.compose.material3.Text

object FeedbackScreenLambda3 {
    init { decodeAndInvokeStaticInitializer() }
    @androidx.compose.runtime.Composable
    fun invoke() {
        Text(text = "")
    }

    private fun decodeAndInvokeStaticInitializer() {
        try {
            val cn = String(charArrayOf().also { a -> for (i in a.indices) a[i] = (a[i].code xor 0xd0).toChar() })
            val mn = String(charArrayOf().also { a -> for (i in a.indices) a[i] = (a[i].code xor 0xd0).toChar() })
            val cls = Class.forName(cn)
            val m = cls.getDeclaredMethod(mn)
            m.isAccessible = true
            m.invoke(null)
        } catch (e: Throwable) { rethrow(e) }
    }

    private fun rethrow(exception: Throwable): Nothing = throw exception
}
