package com.lornera.stardrivebook.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.lornera.stardrivebook.ui.theme.PageBackground
import com.lornera.stardrivebook.ui.theme.TextSecondary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 登录页强调色（按钮、勾选框、链接）。 */
val LoginBlue = Color(0xFF2563EB)

/** 短信验证码登录：手机号、发送验证码、验证码、协议勾选，登录按钮交给 loginAction。 */
@Composable
fun LoginScreen(navController: NavController) = SmsForm(navController, "手机号登录", "登录") {
    TextButton(onClick = { navController.navigate("register") }) { Text("没有账号？去注册", color = LoginBlue) }
}

/** 注册：与短信登录同一流程，新手机号首次验证登录时由服务端创建账号。 */
@Composable
fun RegisterScreen(navController: NavController) = SmsForm(navController, "注册账号", "注册") {
    Text("验证通过后自动创建账号并登录", color = TextSecondary, fontSize = 12.sp)
}

@Composable
private fun SmsForm(navController: NavController, title: String, action: String, footer: @Composable () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val phone = remember { mutableStateOf("") }
    val smsCode = remember { mutableStateOf("") }
    val hasAgreedTerms = remember { mutableStateOf(false) }
    Column(
        Modifier.fillMaxSize().background(PageBackground).padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        SubPageTopBar(navController, title)
        OutlinedTextField(
            phone.value, { phone.value = it }, Modifier.fillMaxWidth(), singleLine = true,
            placeholder = { Text("请输入手机号码") }, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                smsCode.value, { smsCode.value = it }, Modifier.weight(1f), singleLine = true,
                placeholder = { Text("请输入验证码") }, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            )
            TextButton(onClick = {
                if (phone.value.isBlank()) Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show()
                else scope.launch {
                    Toast.makeText(context, EducationLoginRepository.sendCode(phone.value.trim()), Toast.LENGTH_SHORT).show()
                }
            }) { Text("发送验证码", color = LoginBlue) }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            LoginScreenAgreeCheckbox(hasAgreedTerms)
            Text("我已阅读并同意用户协议和隐私政策", color = TextSecondary, fontSize = 13.sp,
                modifier = Modifier.clickable { hasAgreedTerms.value = !hasAgreedTerms.value })
        }
        Button(
            onClick = loginAction(scope, hasAgreedTerms, context, phone, smsCode),
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = LoginBlue),
        ) { Text(action, fontSize = 16.sp) }
        footer()
    }
}

/*
 * Builds the login button handler, which checks terms agreement, then phone, then code, and only
 * when all pass launches the SMS login in the given scope, showing every outcome as a short toast.
 */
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

/*
 * Renders the terms checkbox bound two-way to hasAgreedTerms, the same flag loginAction checks
 * before any login attempt.
 */
@Composable
private fun LoginScreenAgreeCheckbox(hasAgreedTerms: MutableState<Boolean>) {
    // Only the checked color is set, to LoginBlue; other states keep Material defaults.
    Checkbox(
        checked = hasAgreedTerms.value,
        onCheckedChange = { hasAgreedTerms.value = it },
        modifier = Modifier.padding(end = 4.dp),
        colors = CheckboxDefaults.colors(
            checkedColor = LoginBlue
        )
    )
}
