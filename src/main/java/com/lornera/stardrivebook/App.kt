/*
 * Initialises Prefs, the network client and DatabaseManager in that order. It then starts a thread
 * whose database() call runs the topic bank import, so onCreate returns without waiting for the
 * import.
 */
package com.lornera.stardrivebook

import android.app.Application
import com.lornera.stardrivebook.data.db.DatabaseManager
import com.lornera.stardrivebook.data.network.RetrofitClient
import com.lornera.stardrivebook.util.Prefs

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        Prefs.init(this)
        RetrofitClient.init(this)
        DatabaseManager.init(this)
        // 题库导入在后台进行，页面通过 DatabaseManager.awaitImport 等待
        Thread { DatabaseManager.database(this) }.start()
    }
}
