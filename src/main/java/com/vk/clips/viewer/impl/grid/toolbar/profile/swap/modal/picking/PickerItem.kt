package com.vk.clips.viewer.impl.grid.toolbar.profile.swap.modal.picking

/** A row of the group picker: a user or group to show the clips as, or the row that adds one. */
sealed class PickerItem {
    object Add : PickerItem()

    class User(private val name: String, private val description: String, private val isSelected: Boolean) : PickerItem() {
        fun name(): String = name

        fun description(): String = description

        fun isSelected(): Boolean = isSelected
    }
}
