/*
 * Renders the terms checkbox bound two-way to hasAgreedTerms, the same flag loginAction checks
 * before any login attempt.
 */
package com.lornera.stardrivebook.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
private fun LoginScreenAgreeCheckbox(hasAgreedTerms: MutableState<Boolean>) {
    // Only the checked color is set, to LoginBlue; other states keep Material defaults.
    Checkbox(
        checked = hasAgreedTerms.value,
        onCheckedChange = { hasAgreedTerms.value = it },
        modifier = Modifier.padding(end = 4.dp),
        colors = CheckboxDefaults.colors(
            checkedColor = LoginBlue
        )
    )
}
