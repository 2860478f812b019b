package com.lornera.stardrivebook.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavController

// TEMPORARY placeholders, replaced by the account screens.
@Composable fun LoginScreen(navController: NavController) { Text("login") }
@Composable fun RegisterScreen(navController: NavController) { Text("register") }
@Composable fun FeedbackScreen(navController: NavController) { Text("feedback") }
val LoginBlue = Color(0xFF2563EB)
sealed class SmsLoginResult { data class Success(val displayName: String) : SmsLoginResult(); data class Failure(val message: String) : SmsLoginResult() }
object EducationLoginRepository { suspend fun loginWithSms(context: android.content.Context, phone: String, code: String): SmsLoginResult = SmsLoginResult.Failure("") }
