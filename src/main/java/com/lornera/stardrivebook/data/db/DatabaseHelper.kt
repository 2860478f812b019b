/*
 * Opens the version-3 database file through SQLiteOpenHelper. On first creation it builds the
 * users table and tries to add indexes and the categoryAnswer column to TopicForm. It turns on
 * write-ahead logging for writable opens, adds the column again on upgrade and drops TopicForm on
 * downgrade. TopicForm is never created here, so on a brand-new file its index and column
 * statements fail silently until DataImporter builds the table.
 */
package com.lornera.stardrivebook.data.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DatabaseHelper(context: Context) : SQLiteOpenHelper(
    context,
    "jiakaosutong.db",
    null,
    3
) {
    
    companion object {
        const val TABLE_TOPIC = "TopicForm"
        const val TABLE_USERS = "users"
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS users (
                id TEXT PRIMARY KEY,
                username TEXT NOT NULL,
                phone TEXT NOT NULL,
                email TEXT,
                nickname TEXT NOT NULL,
                avatar TEXT,
                gender INTEGER DEFAULT 0,
                birthday TEXT,
                registrationDate TEXT NOT NULL,
                lastLoginTime TEXT,
                isVip INTEGER NOT NULL DEFAULT 0,
                vipExpireTime TEXT,
                totalStudyTime INTEGER NOT NULL DEFAULT 0,
                totalQuestions INTEGER NOT NULL DEFAULT 0,
                correctRate REAL NOT NULL DEFAULT 0.0,
                studyDays INTEGER NOT NULL DEFAULT 0,
                level INTEGER NOT NULL DEFAULT 1,
                experience INTEGER NOT NULL DEFAULT 0,
                coins INTEGER NOT NULL DEFAULT 0
            )
            """.trimIndent()
        )
        
        // 创建索引
        try {
            // All three index statements share one try, so if TopicForm is missing, the first
            // failure skips the other two.
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_subject_type ON $TABLE_TOPIC(subjectType)")
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_practice_modes ON $TABLE_TOPIC(hasHigh, hasFallibility, hasSprint, hasSecrecy)")
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_collect ON $TABLE_TOPIC(isCollect)")
        } catch (e: Exception) {
            // 忽略索引创建错误
        }
        
        // 为TopicForm表添加categoryAnswer字段（如果不存在）
        try {
            db.execSQL("ALTER TABLE $TABLE_TOPIC ADD COLUMN categoryAnswer TEXT NOT NULL DEFAULT ''")
        } catch (e: Exception) {
            // 如果列已存在，会抛出异常，忽略即可
        }
    }

    override fun onOpen(db: SQLiteDatabase) {
        super.onOpen(db)
        // WAL 模式：写操作不会阻塞读取操作
        if (!db.isReadOnly) {
            // onOpen runs on every open, after any create or upgrade, so this reaches every
            // writable connection and not just the first.
            db.enableWriteAheadLogging()
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Each check is independent, so a version-1 database runs both blocks; the second ALTER
        // then hits the existing column and its error is ignored.
        if (oldVersion < 2) {
            try {
                db.execSQL("ALTER TABLE $TABLE_TOPIC ADD COLUMN categoryAnswer TEXT NOT NULL DEFAULT ''")
            } catch (e: Exception) {
                // 忽略错误
            }
        }
        if (oldVersion < 3) {
            // 版本3：确保categoryAnswer字段存在
            try {
                db.execSQL("ALTER TABLE $TABLE_TOPIC ADD COLUMN categoryAnswer TEXT NOT NULL DEFAULT ''")
            } catch (e: Exception) {
                // 忽略错误
            }
        }
    }

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // 降级时删除题库表
        try {
            // A downgrade does not rerun onCreate. Once TopicForm is gone,
            // DataImporter.isTopicTablePopulated catches the failed COUNT query and returns false.
            db.execSQL("DROP TABLE IF EXISTS $TABLE_TOPIC")
        } catch (e: Exception) {
            // 忽略错误
        }
    }
}
