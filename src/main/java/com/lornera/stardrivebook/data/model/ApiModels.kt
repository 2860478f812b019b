/*
 * Gson payload shapes for the backend: two envelope types with different success codes, request
 * bodies for the SMS login flow, and the user and resource list DTOs. Neither envelope's default
 * code equals its success value.
 */
package com.lornera.stardrivebook.data.model

/** 业务接口通用响应：code 为 0 表示成功。 */
data class ApiResponse<T>(val code: Int = -1, val message: String? = null, val data: T? = null)

/** 鉴权 v2 接口响应：code 为 1 表示成功。 */
data class AuthV2Envelope<T>(val code: Int = 0, val message: String? = null, val data: T? = null)

data class SendCodeV2Body(val phone: String)

data class LoginV2Body(val phone: String, val code: String)

data class LoginV2Result(val token: String? = null)

data class UserOutDto(val id: String? = null, val phone: String? = null, val nickname: String? = null)

/** categoryId 2：科目二考场，3：科目三路考。 */
data class ResourceItem(val categoryId: Int = 0, val name: String = "", val h5Url: String = "")

data class ResourceListData(val list: List<ResourceItem> = emptyList())
