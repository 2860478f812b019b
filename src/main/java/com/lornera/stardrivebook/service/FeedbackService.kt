/*
 * Sends user feedback to a remote endpoint and turns the reply into a FeedbackResult. submit
 * checks the inputs and builds the base address. On the IO dispatcher it then sends a JSON body
 * when there are no images, or a multipart form when there are. Both senders post to the same path
 * and read the reply the same way: an explicit success field wins, otherwise code 0 means success.
 */
package com.lornera.stardrivebook.service

import android.content.Context
import android.net.Uri
import com.lornera.stardrivebook.data.network.RetrofitClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

object FeedbackService {
    private const val PATH = "api/driving/feedback/v1"

    suspend fun submit(
        context: Context,
        contact: String,
        content: String,
        imageUris: List<Uri>,
    ): FeedbackResult {
        // A blank contact is rejected before any network work. Blank content also fails, but with
        // an empty message.
        if (contact.isBlank()) return FeedbackResult(false, "请填写联系方式")
        if (content.isBlank()) return FeedbackResult(false, "")

        // 反馈服务地址：JVM 系统属性 stardrivebook.feedbackBaseUrl，默认 https://feedback.example/
        val base = (System.getProperty("stardrivebook.feedbackBaseUrl") ?: "https://feedback.example/").trimEnd('/') + "/"
        // Any exception from either sender, such as a network or image read error, becomes a
        // failed result. It carries the exception message, or an empty string if there is none.
        return try {
            // The JSON path is used only when there are no images, so its images_base64 array is
            // always empty.
            if (imageUris.isEmpty()) {
                withContext(Dispatchers.IO) { submitJson(base, contact, content, emptyList()) }
            } else {
                withContext(Dispatchers.IO) { submitMultipart(context, base, contact, content, imageUris) }
            }
        } catch (e: Exception) {
            FeedbackResult(false, e.message ?: "")
        }
    }

    private fun submitJson(
        base: String,
        contact: String,
        content: String,
        imagesBase64: List<String>,
    ): FeedbackResult {
        val json = JSONObject()
            .put("package_name", "")
            .put("app_name", "星曜驾考手册")
            .put("contact", contact)
            .put("content", content)
            .put("images_base64", JSONArray(imagesBase64))
        val request = Request.Builder()
            .url(base + PATH)
            .post(json.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()
        val response = RetrofitClient.executeJson(request)
        // With no code field, code defaults to -1, so success is false unless a success field says
        // otherwise. A reply of just code 0 and no message gives success with the default
        // thank-you text.
        val code = response.optInt("code", -1)
        val success = response.optBoolean("success", code == 0)
        val message = response.optString("message", "").ifBlank {
            if (success) "提交成功，我们会尽快联系您" else ""
        }
        return FeedbackResult(success, message)
    }

    private fun submitMultipart(
        context: Context,
        base: String,
        contact: String,
        content: String,
        imageUris: List<Uri>,
    ): FeedbackResult {
        // Only the first three images are read. If any of them cannot be opened, the non-local
        // return inside forEachIndexed abandons the submission before any request is sent.
        val builder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("package_name", "")
            .addFormDataPart("app_name", "星曜驾考手册")
            .addFormDataPart("contact", contact)
            .addFormDataPart("content", content)
        // At most three images are uploaded
        imageUris.take(3).forEachIndexed { index, uri ->
            val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
                ?: return FeedbackResult(false, "无法读取图片")
            // Each image gets its own part named images, with file names feedback_0.jpg to
            // feedback_2.jpg by position. Every part is labelled image/jpeg whatever the source
            // format.
            builder.addFormDataPart(
                "images",
                "feedback_$index.jpg",
                bytes.toRequestBody("image/jpeg".toMediaType()),
            )
        }
        val request = Request.Builder()
            .url(base + PATH)
            .post(builder.build())
            .build()
        val response = RetrofitClient.executeJson(request)
        val code = response.optInt("code", -1)
        val success = response.optBoolean("success", code == 0)
        val message = response.optString("message", "").ifBlank {
            if (success) "提交成功，我们会尽快联系您" else ""
        }
        return FeedbackResult(success, message)
    }
}
