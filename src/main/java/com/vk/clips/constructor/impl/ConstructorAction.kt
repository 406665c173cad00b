package com.vk.clips.constructor.impl

import xsna.ItemId

/** What the user does in the clip constructor. */
sealed class ConstructorAction {
    /** Chooses the item [itemId] of the category [categoryId]. */
    data class SelectItem(val categoryId: String, val itemId: ItemId) : ConstructorAction()
}
