/*
 * Wraps one private SharedPreferences file; every getter and setter goes through the single
 * instance that init sets.
 */
package com.lornera.stardrivebook.util

import android.content.Context
import android.content.SharedPreferences

/** 应用偏好存储（SharedPreferences），在 Application 启动时 init。 */
object Prefs {
    /**
     * Any call made before init throws UninitializedPropertyAccessException.
     */
    private lateinit var sp: SharedPreferences

    fun init(context: Context) {
        sp = context.applicationContext.getSharedPreferences("stardrivebook", Context.MODE_PRIVATE)
    }

    fun getBoolean(key: String, def: Boolean): Boolean = sp.getBoolean(key, def)

    /**
     * apply updates the in-memory values at once and writes the file in the background.
     */
    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    fun getInt(key: String, def: Int): Int = sp.getInt(key, def)

    fun putInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()

    /**
     * The elvis fallback only keeps the return type non-null.
     */
    fun getString(key: String, def: String = ""): String = sp.getString(key, def) ?: def

    fun putString(key: String, value: String) = sp.edit().putString(key, value).apply()

    fun remove(key: String) = sp.edit().remove(key).apply()

    fun keys(): Set<String> = sp.all.keys
}
