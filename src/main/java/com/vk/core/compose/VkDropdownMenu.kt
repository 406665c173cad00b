/*
 * Wraps Material's dropdown menu in a full-width box, so the box's content alignment decides where
 * along that width the menu is anchored.
 */
package com.vk.core.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.DropdownMenu
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

/**
 * A dropdown menu anchored at [alignment] of the width it is placed in, moved by [offset].
 */
@Composable
fun VkDropdownMenu(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    alignment: Alignment = Alignment.TopStart,
    offset: DpOffset = DpOffset(0.dp, 0.dp),
    content: @Composable ColumnScope.() -> Unit,
) {
    // The caller's modifier goes to the menu, not to this box, which always fills the width.
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = alignment) {
        // The offset moves the menu from the aligned point.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = onDismissRequest,
            modifier = modifier,
            offset = offset,
            content = content,
        )
    }
}
