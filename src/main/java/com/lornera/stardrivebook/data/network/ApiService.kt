/*
 * Declares the Retrofit endpoints. Three auth calls (send code, log in, fetch the current user)
 * return AuthV2Envelope, and a resource list call returns ApiResponse. RetrofitClient.apiService
 * builds the implementation against the configured base URL.
 */
package com.lornera.stardrivebook.data.network

import com.lornera.stardrivebook.data.model.ApiResponse
import com.lornera.stardrivebook.data.model.AuthV2Envelope
import com.lornera.stardrivebook.data.model.LoginV2Body
import com.lornera.stardrivebook.data.model.LoginV2Result
import com.lornera.stardrivebook.data.model.ResourceListData
import com.lornera.stardrivebook.data.model.SendCodeV2Body
import com.lornera.stardrivebook.data.model.UserOutDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {

    /** 发送验证码 */
    @POST("api/auth/send_code/v2")
    suspend fun sendCodeV2(@Body request: SendCodeV2Body): AuthV2Envelope<Map<String, Any?>>

    /** 登录 */
    @POST("api/auth/login/v2")
    suspend fun loginV2(@Body request: LoginV2Body): AuthV2Envelope<LoginV2Result>

    /** 获取当前用户 */
    @GET("api/auth/me/v2")
    suspend fun getMeV2(): AuthV2Envelope<UserOutDto>

    /**
     * The path has no leading slash, so Retrofit resolves it under the base URL. version is sent
     * as "2" when the caller omits it.
     */
    @GET("api/driving/resources")
    suspend fun getResourceList(
        @Query("categoryIds") categoryIds: String,
        @Query("version") version: String = "2"
    ): ApiResponse<ResourceListData>
}
