/*
 * Loads an SQL script from assets and replays it into SQLite. It drops TopicForm, runs each CREATE
 * TABLE and then each INSERT found by regex one at a time, and swallows the errors of each
 * statement. Last, it adds the categoryAnswer column. importFromAsset returns false only when an
 * exception escapes, for example a missing asset. Failed statements still give true, so
 * isTopicTablePopulated is how callers see whether TopicForm actually holds rows.
 */
package com.lornera.stardrivebook.data.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * 从assets导入数据到SQLite数据库
 */
object DataImporter {
    
    /**
     * 从assets的SQL文件导入数据
     */
    fun importFromAsset(context: Context, db: SQLiteDatabase): Boolean {
        return try {
            val inputStream = context.assets.open("database/sqlite_import.sql")
            val reader = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8))
            val sqlContent = reader.readText()
            reader.close()
            inputStream.close()
            
            // 执行SQL脚本
            executeSqlScript(db, sqlContent)
            
            true
        } catch (e: Exception) {
            false
        }
    }
    
    /**
     * 执行SQL脚本
     */
    private fun executeSqlScript(db: SQLiteDatabase, sqlContent: String) {
        // 先删除已存在的表
        try {
            // Dropping first makes a rerun rebuild TopicForm, instead of letting the CREATE fail
            // and the inserts land on top of the old rows.
            db.execSQL("DROP TABLE IF EXISTS TopicForm")
        } catch (e: Exception) {
            // 忽略错误
        }
        
        // 提取并执行CREATE TABLE语句
        val createTablePattern = "(?is)CREATE TABLE[^;]*;".toRegex()
        // (?is) makes the match case-insensitive and lets it span lines, and each match ends at
        // the first semicolon after CREATE TABLE.
        val createTableMatches = createTablePattern.findAll(sqlContent)
        for (match in createTableMatches) {
            val createTable = match.value
            try {
                db.execSQL(createTable)
            } catch (e: Exception) {
                // 忽略错误
            }
        }
        
        // 提取所有INSERT语句，每个单独执行以避免批量插入失败
        val insertStatements = mutableListOf<String>()
        val regex = "(?is)INSERT INTO[^;]*;"
        val pattern = regex.toRegex()
        for (match in pattern.findAll(sqlContent)) {
            insertStatements.add(match.value)
        }
        
        // 每个INSERT语句单独执行
        db.beginTransaction()
        try {
            for (insertStmt in insertStatements) {
                try {
                    db.execSQL(insertStmt)
                } catch (e: Exception) {
                    // 忽略错误，继续执行下一个INSERT语句
                }
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        
        // 为TopicForm表添加categoryAnswer字段（如果不存在）
        try {
            // This runs after the script so that TopicForm exists; if the script already defined
            // the column, SQLite rejects the duplicate and the catch ignores it.
            db.execSQL("ALTER TABLE TopicForm ADD COLUMN categoryAnswer TEXT NOT NULL DEFAULT ''")
        } catch (e: Exception) {
            // 如果列已存在，会抛出异常，忽略即可
        }
    }
    
    /**
     * 检查数据库是否有数据
     */
    fun isTopicTablePopulated(db: SQLiteDatabase): Boolean {
        return try {
            val cursor = db.rawQuery("SELECT COUNT(*) FROM TopicForm", null)
            cursor.use {
                if (it.moveToFirst()) {
                    val count = it.getLong(0)
                    count > 0
                } else {
                    false
                }
            }
        } catch (e: Exception) {
            false
        }
    }
}
