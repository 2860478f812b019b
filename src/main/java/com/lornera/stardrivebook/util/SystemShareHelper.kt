/*
 * Opens the system chooser with the report as plain text.
 */
package com.lornera.stardrivebook.util

import android.content.Context
import android.content.Intent

/** 通过系统分享面板分享纯文本。 */
object SystemShareHelper {
    fun shareReport(context: Context, chooserTitle: String, reportText: String) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, reportText)
        // FLAG_ACTIVITY_NEW_TASK lets the chooser start from a non-activity context.
        context.startActivity(Intent.createChooser(send, chooserTitle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
