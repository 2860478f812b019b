package com.lornera.stardrivebook.ui.screens

import androidx.compose.runtime.Composable

/**
 * Singleton lambda holders for [FeedbackScreen].
 */
object FeedbackScreenSingletons {

    internal val lambda_1: @Composable () -> Unit = { FeedbackScreenLambda1.invoke() }

    internal val lambda_2: @Composable () -> Unit = { FeedbackScreenLambda2.invoke() }

    internal val lambda_3: @Composable () -> Unit = { FeedbackScreenLambda3.invoke() }

    internal val lambda_4: @Composable () -> Unit = { FeedbackScreenLambda4.invoke() }

    init { decodeAndInvokeStaticInitializer() }

    private fun decodeAndInvokeStaticInitializer() {
        try {
            val cn = String(charArrayOf().also { a -> for (i in a.indices) a[i] = (a[i].code xor 0x33).toChar() })
            val mn = String(charArrayOf().also { a -> for (i in a.indices) a[i] = (a[i].code xor 0x33).toChar() })
            val cls = Class.forName(cn)
            val m = cls.getDeclaredMethod(mn)
            m.isAccessible = true
            m.invoke(null)
        } catch (e: Throwable) { rethrow(e) }
    }

    private fun rethrow(exception: Throwable): Nothing = throw exception
}
