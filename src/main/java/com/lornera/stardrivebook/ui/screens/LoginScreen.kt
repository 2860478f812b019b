/*
 * Builds the login button handler, which checks terms agreement, then phone, then code, and only
 * when all pass launches the SMS login in the given scope, showing every outcome as a short toast.
 */
package com.lornera.stardrivebook.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun loginAction(
    scope: CoroutineScope,
    hasAgreedTerms: MutableState<Boolean>,
    context: Context,
    phone: MutableState<String>,
    smsCode: MutableState<String>,
): () -> Unit = fun() {
    // Agreement is checked first and returns early, so blank-field messages appear only once terms
    // are accepted.
    if (!hasAgreedTerms.value) {
        Toast.makeText(context, "请阅读并同意用户协议和隐私政策", Toast.LENGTH_SHORT).show()
        return
    }
    when {
        phone.value.isBlank() -> Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show()
        smsCode.value.isBlank() -> Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show()
        else -> scope.launch {
            // Blank checks reject whitespace-only input, and values are trimmed before sending;
            // the application context is passed rather than the screen's.
            when (val r = EducationLoginRepository.loginWithSms(context.applicationContext, phone.value.trim(), smsCode.value.trim())) {
                is SmsLoginResult.Success ->
                    Toast.makeText(context, "登录成功：${r.displayName}", Toast.LENGTH_SHORT).show()
                is SmsLoginResult.Failure ->
                    Toast.makeText(context, r.message, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
