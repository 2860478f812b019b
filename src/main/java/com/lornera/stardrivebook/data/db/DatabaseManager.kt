/*
 * Owns the single SQLite helper and runs the topic bank import under one lock. The startup thread,
 * awaitImport and DAO calls therefore share one import and one open database.
 */
package com.lornera.stardrivebook.data.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 持有 DatabaseHelper，并在 TopicForm 为空时从 assets 导入题库（只导入一次）。
 * Application 启动时 init 并在后台开始导入；awaitImport 挂起直到导入完成。
 */
object DatabaseManager {
    private val lock = Any()
    private var helper: DatabaseHelper? = null
    private var appContext: Context? = null
    @Volatile private var ready = false

    fun init(context: Context) {
        synchronized(lock) {
            helper?.close()
            appContext = context.applicationContext
            helper = DatabaseHelper(context.applicationContext)
            // Resetting ready makes the next database() call check the topic table again against
            // the new helper.
            ready = false
        }
    }

    fun isImportReady(): Boolean = ready

    suspend fun awaitImport(context: Context) {
        // Once ready is true, this returns at once with no thread switch. Otherwise the blocking
        // import runs on the IO dispatcher, and this suspends until it finishes.
        if (!ready) withContext(Dispatchers.IO) { database(context) }
    }

    /** 已导入题库的数据库；首次调用时完成导入（阻塞当前线程）。 */
    fun database(context: Context? = null): SQLiteDatabase = synchronized(lock) {
        val h = helper ?: DatabaseHelper((context ?: appContext)!!.applicationContext).also {
            helper = it; appContext = context!!.applicationContext
        }
        val db = h.writableDatabase
        if (!ready) {
            if (!DataImporter.isTopicTablePopulated(db)) DataImporter.importFromAsset(appContext!!, db)
            ready = true
        }
        db
    }
}
