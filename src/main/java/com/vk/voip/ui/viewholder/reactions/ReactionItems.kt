package com.vk.voip.ui.viewholder.reactions

import xsna.ReactionModel

/**
 * The rows of the reactions list.
 */
sealed class ReactionItems {
    data class ReactionItem(val model: ReactionModel) : ReactionItems()
}
