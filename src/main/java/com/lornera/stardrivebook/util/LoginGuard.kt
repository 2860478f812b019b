/*
 * Sends the user either to the requested route or to the login route, depending on UserService's
 * login state.
 */
package com.lornera.stardrivebook.util

import androidx.navigation.NavController
import com.lornera.stardrivebook.service.UserService

/** 需要登录的入口：已登录则进入目标路由，否则先去登录页。 */
object LoginGuard {
    fun requireLoginAndNavigate(navController: NavController, route: String) {
        navController.navigate(if (UserService.isLoggedIn()) route else "login")
    }
}
