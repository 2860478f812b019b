package com.lornera.stardrivebook.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.lornera.stardrivebook.util.Prefs

@Composable
fun ControlTodoCard(modifier: Modifier = Modifier) {
    // Keys and labels are paired by index through zip, which drops any unmatched entries, so both
    // lists must keep the same order and length.
    val keys = listOf("todo_wrong", "todo_mock", "todo_road")
    val labels = listOf("清零错题", "完成一次模考", "看完路考视频")
    // Remember keeps this map across recompositions, so later Prefs changes show only after the
    // card re-enters composition.
    var map by remember { mutableStateOf(keys.associateWith { Prefs.getBoolean(it, false) }) }
    Column(modifier = modifier) {
        Text("控制台待办", modifier = Modifier.padding(bottom = 8.dp))
        keys.zip(labels).forEach { (k, label) ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A new map is assigned to trigger recomposition; the count uses the updated map,
                // so checking a second box saves 2.
                Checkbox(checked = map[k] == true, onCheckedChange = { v ->
                    Prefs.putBoolean(k, v)
                    map = map + (k to v)
                    val done = map.values.count { it }
                    Prefs.putInt("control_todo_done", done)
                })
                Text(label)
            }
        }
    }
}
