/*
 * Sends JSON requests directly through the shared OkHttpClient, beside the Retrofit interface, and
 * returns the parsed JSONObject. post and get build a Request from url(path) and run it on
 * Dispatchers.IO because executeJson blocks. Its IOException for non-2xx statuses propagates to
 * the caller. authMessage and isAuthSuccess then read the message and code fields from that
 * result.
 */
package com.lornera.stardrivebook.data.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * 业务 API：以 JSON 形式发送请求并解析响应。
 * - jsonMedia / url / post / get：发请求时使用，HTTP 实现在 RetrofitClient.executeJson 内部。
 * - authMessage(json, fallback)：从已解析的响应 JSON 取 message 字段。
 */
object BusinessApi {

    @JvmField
    val jsonMedia: MediaType = "application/json; charset=utf-8".toMediaType()

    fun url(path: String): String {
        // Trimming both sides leaves exactly one slash at the join: base "x/" with path "/y" gives
        // "x/y".
        val base = RetrofitClient.apiBaseUrl().trimEnd('/')
        return base + "/" + path.trimStart('/')
    }

    /**
     * 发起 POST 请求并解析为 JSONObject。
     */
    suspend fun post(path: String, jsonBody: String = "{}"): JSONObject =
        withContext(Dispatchers.IO) {
            val request = Request.Builder()
                .url(url(path))
                .post(jsonBody.toRequestBody(jsonMedia))
                .build()
            RetrofitClient.executeJson(request)
        }

    /**
     * 发起 GET 请求并解析为 JSONObject。
     */
    suspend fun get(path: String): JSONObject =
        withContext(Dispatchers.IO) {
            val request = Request.Builder()
                .url(url(path))
                .get()
                .build()
            RetrofitClient.executeJson(request)
        }

    /** 从已解析的 JSON 中取错误信息：message 非空用 message，否则用 fallback */
    fun authMessage(json: JSONObject, fallback: String): String {
        val msg = json.optString("message")
        return if (msg.isNotBlank()) msg else fallback
    }

    fun isAuthSuccess(json: JSONObject): Boolean {
        // optInt returns 0 when code is missing or not numeric, so such a response counts as a
        // failure.
        return json.optInt("code") == 1
    }
}
