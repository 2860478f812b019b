/*
 * Keeps the signed-in account as a row in the local users table, and treats a non-blank token in
 * Prefs as the login flag. Reads take the most recently logged-in row.
 */
package com.lornera.stardrivebook.service

import android.content.ContentValues
import android.content.Context
import com.lornera.stardrivebook.data.db.DatabaseHelper
import com.lornera.stardrivebook.data.db.DatabaseManager
import com.lornera.stardrivebook.util.Prefs

/** 本地账号（DatabaseHelper 的 users 表），登录 token 存于 Prefs 的 user_token。 */
data class LocalUser(val id: String = "", val phone: String = "", val nickname: String = "") {
    /**
     * A blank nickname falls back to 学员 plus the last four digits of the phone, so a number ending
     * 5678 shows 学员5678. Phones shorter than four characters show as they are.
     */
    fun displayName(): String = nickname.ifBlank { if (phone.length >= 4) "学员${phone.takeLast(4)}" else phone }
}

object UserService {
    private const val TOKEN = "user_token"

    fun isLoggedIn(): Boolean = Prefs.getString(TOKEN).isNotBlank()

    fun currentUser(): LocalUser {
        if (!isLoggedIn()) return LocalUser()
        // If the user is logged in but the table has no row, this returns an empty LocalUser.
        return DatabaseManager.database().query(
            DatabaseHelper.TABLE_USERS, arrayOf("id", "phone", "nickname"), null, null, null, null, "lastLoginTime DESC", "1",
        ).use { c -> if (c.moveToFirst()) LocalUser(c.getString(0), c.getString(1), c.getString(2)) else LocalUser() }
    }

    /** 登录成功后保存 token 与账号信息。 */
    fun saveLogin(token: String, id: String, phone: String, nickname: String) {
        val now = System.currentTimeMillis().toString()
        val values = ContentValues().apply {
            put("id", id); put("username", phone); put("phone", phone); put("nickname", nickname)
            put("registrationDate", now); put("lastLoginTime", now)
        }
        // With CONFLICT_REPLACE, a conflicting existing row is replaced wholesale, including its
        // registrationDate.
        DatabaseManager.database().insertWithOnConflict(DatabaseHelper.TABLE_USERS, null, values, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE)
        // The token is written after the row, so isLoggedIn turns true only after the row exists.
        Prefs.putString(TOKEN, token)
    }

    fun logout() = Prefs.remove(TOKEN)

    /** 注销：删除本地账号与训练清单，并退出登录。 */
    fun deactivateAccount(context: Context) {
        DatabaseManager.database(context).delete(DatabaseHelper.TABLE_USERS, null, null)
        // Removes every Prefs key that starts with checklist_, then clears the token.
        Prefs.keys().filter { it.startsWith("checklist_") }.forEach { Prefs.remove(it) }
        logout()
    }
}
