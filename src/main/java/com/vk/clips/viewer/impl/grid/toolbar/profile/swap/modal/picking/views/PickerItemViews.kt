/*
 * Draws the two kinds of group picker rows in Compose: a row of accent text that adds a group, and
 * a row with a name, an optional description and a radio mark. Each row fills the width and passes
 * taps to the caller's onClick. Neither row keeps state, so the marked row is whichever one the
 * caller passes isSelected as true.
 */
package com.vk.clips.viewer.impl.grid.toolbar.profile.swap.modal.picking.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.RadioButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.vk.core.compose.component.VkText
import com.vk.clips.R
import xsna.VkThemeProvider

/** The row that adds a group to show the clips as. */
@Composable
internal fun AddItemView(onClick: () -> Unit) {
    // Clickable comes before padding, so the whole row, padding included, is the tap target, at
    // least 48dp tall.
    VkText(
        text = stringResource(R.string.clips_group_picker_add),
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .heightIn(min = 48.dp)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        color = VkThemeProvider.colors.accent.blue,
        style = VkThemeProvider.typography.body,
    )
}

/** A user or group the clips can be shown as, marked when it is the one picked. */
@Composable
internal fun UserItemView(name: String, description: String, isSelected: Boolean, onClick: () -> Unit) {
    // Same modifier order as the add row: the padded area is clickable, and the row is at least
    // 56dp tall.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .heightIn(min = 56.dp)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f gives the texts all the width the radio button leaves, so the button stays at
        // the row's end.
        Column(modifier = Modifier.weight(1f)) {
            VkText(text = name, color = VkThemeProvider.colors.text.primary, style = VkThemeProvider.typography.body)
            // An empty description adds no second line, and the name sits alone, centred in the
            // row.
            if (description.isNotEmpty()) {
                VkText(text = description, color = VkThemeProvider.colors.text.muted, style = VkThemeProvider.typography.caption)
            }
        }
        // A null onClick makes the radio button only show the state, and taps go to the row's
        // clickable.
        RadioButton(selected = isSelected, onClick = null)
    }
}
