/*
 * Draws the home screen's bottom bar of five tabs from a fixed list of labels and icons. The bar
 * keeps no state of its own: the caller passes the selected index in and gets the tapped tab's
 * index back through onSelect.
 */
package com.lornera.stardrivebook.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Place
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.lornera.stardrivebook.ui.theme.PageBackground
import com.lornera.stardrivebook.ui.theme.Primary
import com.lornera.stardrivebook.ui.theme.TextSecondary

/**
 * The position in this list is the index passed to onSelect and compared with selected, so
 * reordering or inserting entries changes which screen each index means for the caller.
 */
private val tabs = listOf(
    "首页" to Icons.Filled.Home,
    "科目一" to Icons.Filled.Edit,
    "科目四" to Icons.Filled.CheckCircle,
    "科二科三" to Icons.Filled.Place,
    "我的" to Icons.Filled.Person,
)

/** 首页底部五个标签；selected 为当前下标，点选时回调 onSelect。 */
@Composable
fun MainBottomNavBar(selected: Int, onSelect: (Int) -> Unit) {
    NavigationBar(containerColor = Color.White) {
        // The index i is the list position, so tapping the fourth entry sends 3; a selected value
        // outside 0..4 leaves no tab highlighted.
        tabs.forEachIndexed { i, (label, icon) ->
            NavigationBarItem(
                selected = selected == i,
                onClick = { onSelect(i) },
                icon = { Icon(icon, null) },
                label = { Text(label) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = Primary, selectedTextColor = Primary, indicatorColor = PageBackground,
                    unselectedIconColor = TextSecondary, unselectedTextColor = TextSecondary,
                ),
            )
        }
    }
}
