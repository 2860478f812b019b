package com.lornera.stardrivebook

import android.content.Context
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsPastSplashOnHomeTabs() {
        compose.waitForText("控制台待办")
    }

    @Test
    fun everyIdInCommittedRNamesItsResource() {
        val res = ApplicationProvider.getApplicationContext<Context>().resources
        var checked = 0
        for (type in R::class.java.declaredClasses) for (f in type.declaredFields) {
            val id = f.getInt(null)
            val name = runCatching { res.getResourceEntryName(id) }.getOrNull() ?: continue
            assertEquals("${type.simpleName}/${f.name}", "${res.getResourceTypeName(id)}/${name.replace('.', '_')}")
            checked++
        }
        assertEquals(14, checked)
    }
}
