/*
 * Holds one OkHttpClient that ApiService and BusinessApi share, so every request gets the same
 * headers, header-only logging and 30-second timeouts. init should run before requests, or
 * deviceID is sent empty. The base URL is reread on each call. apiService builds a new Retrofit on
 * every access, while the client is created once, lazily.
 */
package com.lornera.stardrivebook.data.network

import android.content.Context
import android.provider.Settings
import com.lornera.stardrivebook.BuildConfig
import com.lornera.stardrivebook.util.Prefs
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit 网络客户端
 * 统一配置请求拦截器、响应解析、错误处理
 */
object RetrofitClient {

    private var appContext: Context? = null

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    private fun getDeviceId(): String {
        return try {
            // An empty string is returned when init has not run, when the lookup gives null or
            // when it throws, so the header always has a value.
            val ctx = appContext ?: return ""
            Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        } catch (_: Exception) { "" }
    }

    /** 后端地址：JVM 系统属性 stardrivebook.apiBaseUrl，默认 BuildConfig.API_BASE_URL；每次调用时读取。 */
    fun apiBaseUrl(): String = System.getProperty("stardrivebook.apiBaseUrl") ?: BuildConfig.API_BASE_URL

    val apiService: ApiService get() {
        // Retrofit needs a base URL ending in "/" to resolve relative paths, so one is appended
        // when it is missing.
        val baseUrl = apiBaseUrl().let { if (it.endsWith("/")) it else "$it/" }
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    internal val okHttpClient: OkHttpClient by lazy {
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            // 只记请求行与头部，不记报文（其中有 token、验证码与联系方式）
            level = HttpLoggingInterceptor.Level.HEADERS
            // 日志中不输出 token
            redactHeader("Authorization")
        }

        OkHttpClient.Builder()
            // 请求头拦截器：统一添加请求头
            // Authorization: Bearer token
            .addInterceptor(Interceptor { chain ->
                val original = chain.request()
                // The token is read on every request, so a login or logout stored in Prefs applies
                // to the next call without rebuilding the client.
                val token = Prefs.getString("user_token")
                val authValue = if (token.isNullOrBlank()) null else "Bearer $token"
                val requestBuilder = original.newBuilder()
                    .header("Content-Type", "application/json")
                    .header("os_type", "android")
                    .header("X-Package-Name", "")
                    .header("platformCode", "")
                    .header("deviceID", getDeviceId())
                if (!authValue.isNullOrBlank()) {
                    requestBuilder.header("Authorization", authValue)
                }
                // The original method and body are carried over unchanged.
                chain.proceed(requestBuilder.method(original.method, original.body).build())
            })
            .addInterceptor(loggingInterceptor)
            .connectTimeout(30000L, TimeUnit.MILLISECONDS)
            .readTimeout(30000L, TimeUnit.MILLISECONDS)
            .writeTimeout(30000L, TimeUnit.MILLISECONDS)
            .build()
    }

    /**
     * 同步执行 OkHttp 请求并解析为 BusinessApi 所需 JSON 语义。
     */
    internal fun executeJson(request: Request): JSONObject {
        val response = okHttpClient.newCall(request).execute()
        response.use { res ->
            val bodyString = res.body?.string().orEmpty()
            // The body is read before the status check, so a failure message includes up to 200
            // characters of it, for example "HTTP 500" followed by the start of the body.
            if (!res.isSuccessful) {
                throw IOException("HTTP ${res.code}${bodyString.take(200)}")
            }
            // An empty successful body becomes an empty JSONObject, which isAuthSuccess treats as
            // a failure. A body that is not JSON makes the JSONObject constructor throw.
            if (bodyString.isBlank()) return JSONObject()

            return JSONObject(bodyString)
        }
    }
}
