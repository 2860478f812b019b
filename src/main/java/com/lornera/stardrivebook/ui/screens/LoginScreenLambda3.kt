package com.lornera.stardrivebook.ui.screens

import androidx.compose.material3.Text

object LoginScreenLambda3 {
    init { decodeAndInvokeStaticInitializer() }
    @androidx.compose.runtime.Composable
    fun androidx.compose.foundation.layout.RowScope.invoke() {
        Text(text = "", color = LoginBlue)
    }

    private fun decodeAndInvokeStaticInitializer() {
        try {
            val cn = String(charArrayOf().also { a -> for (i in a.indices) a[i] = (a[i].code xor 0xe7).toChar() })
            val mn = String(charArrayOf().also { a -> for (i in a.indices) a[i] = (a[i].code xor 0xe7).toChar() })
            val cls = Class.forName(cn)
            val m = cls.getDeclaredMethod(mn)
            m.isAccessible = true
            m.invoke(null)
        } catch (e: Throwable) { rethrow(e) }
    }

    private fun rethrow(exception: Throwable): Nothing = throw exception
}
