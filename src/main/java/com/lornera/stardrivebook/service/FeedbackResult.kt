/*
 * Outcome of a feedback submission: a success flag plus a message to show.
 */
package com.lornera.stardrivebook.service

data class FeedbackResult(
    val success: Boolean,
    val message: String,
)
