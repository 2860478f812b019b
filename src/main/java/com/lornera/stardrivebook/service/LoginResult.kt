/*
 * Outcome of a login attempt; the message defaults to empty.
 */
package com.lornera.stardrivebook.service

data class LoginResult(
    val success: Boolean,
    val message: String = "",
)
