/*
 * Hosts the whole Compose UI. The activity's only content is the navigation graph, wrapped in the
 * app theme.
 */
package com.lornera.stardrivebook

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.lornera.stardrivebook.ui.navigation.AppNavHost
import com.lornera.stardrivebook.ui.theme.JkTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { JkTheme { AppNavHost() } }
    }
}
