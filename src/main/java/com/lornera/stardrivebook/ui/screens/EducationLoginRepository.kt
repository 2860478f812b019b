/*
 * Runs SMS login against the v2 auth endpoints and leaves local login state either fully updated
 * or as it was. The token is stored provisionally so that me/v2 can authenticate. Any later
 * failure restores the previous value.
 */
package com.lornera.stardrivebook.ui.screens

import android.content.Context
import com.lornera.stardrivebook.data.model.LoginV2Body
import com.lornera.stardrivebook.data.model.SendCodeV2Body
import com.lornera.stardrivebook.data.network.RetrofitClient
import com.lornera.stardrivebook.service.LocalUser
import com.lornera.stardrivebook.service.UserService
import com.lornera.stardrivebook.util.Prefs

/** 短信登录的结果：成功带显示名，失败带提示语。 */
sealed class SmsLoginResult {
    data class Success(val displayName: String) : SmsLoginResult()
    data class Failure(val message: String) : SmsLoginResult()
}

/** 短信验证码登录：经 ApiService 发送验证码、登录（login/v2）并取当前用户（me/v2）。 */
object EducationLoginRepository {
    private const val TOKEN = "user_token"

    /** 发送验证码，返回要提示给用户的文字。 */
    suspend fun sendCode(phone: String): String = try {
        val r = RetrofitClient.apiService.sendCodeV2(SendCodeV2Body(phone))
        // A server message takes priority. Without one, the text depends on whether the code is 1,
        // which means success.
        r.message ?: if (r.code == 1) "验证码已发送" else "验证码发送失败"
    } catch (e: Exception) {
        e.message ?: "网络异常"
    }

    /** 登录成功时保存 token 与账号；失败（含网络异常）时保留原登录状态。 */
    suspend fun loginWithSms(context: Context, phone: String, code: String): SmsLoginResult {
        val previousToken = Prefs.getString(TOKEN)
        return try {
            val api = RetrofitClient.apiService
            val login = api.loginV2(LoginV2Body(phone, code))
            val token = login.data?.token
            // This return happens before any write, so there is nothing to roll back.
            if (login.code != 1 || token.isNullOrBlank()) return SmsLoginResult.Failure(login.message ?: "登录失败")
            // RetrofitClient 的拦截器从 Prefs 的 user_token 取 Authorization，me/v2 需要它
            Prefs.putString(TOKEN, token)
            val me = api.getMeV2()
            val dto = me.data
            // Throwing instead of returning sends this failure through the catch, which restores
            // the previous token.
            if (me.code != 1 || dto == null) throw IllegalStateException(me.message ?: "获取用户信息失败")
            // If the server omits the id or phone, the phone the user typed is used instead.
            val user = LocalUser(dto.id ?: phone, dto.phone ?: phone, dto.nickname.orEmpty())
            UserService.saveLogin(token, user.id, user.phone, user.nickname)
            SmsLoginResult.Success(user.displayName())
        } catch (e: Exception) {
            // If nobody was logged in before, this puts back "", so isLoggedIn stays false.
            Prefs.putString(TOKEN, previousToken)
            SmsLoginResult.Failure(e.message ?: "网络异常")
        }
    }
}
