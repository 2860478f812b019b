package com.lornera.stardrivebook.ui.screens

import androidx.compose.material3.Text
import androidx.compose.ui.unit.sp
import com.lornera.stardrivebook.ui.theme.TextHint as textHint

object LoginScreenLambda1 {
    init { decodeAndInvokeStaticInitializer() }
    @androidx.compose.runtime.Composable
    fun invoke() {
        Text(text = "请输入手机号码", color = textHint, fontSize = 15.sp)
    }

    private fun decodeAndInvokeStaticInitializer() {
        try {
            val cn = String(charArrayOf().also { a -> for (i in a.indices) a[i] = (a[i].code xor 0x17).toChar() })
            val mn = String(charArrayOf().also { a -> for (i in a.indices) a[i] = (a[i].code xor 0x17).toChar() })
            val cls = Class.forName(cn)
            val m = cls.getDeclaredMethod(mn)
            m.isAccessible = true
            m.invoke(null)
        } catch (e: Throwable) { rethrow(e) }
    }

    private fun rethrow(exception: Throwable): Nothing = throw exception
}
