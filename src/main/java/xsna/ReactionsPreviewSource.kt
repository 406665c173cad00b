package xsna

import com.vk.dto.reactions.ReactionMeta

/** An item whose most given reactions are shown as a preview above its actions. */
interface ReactionsPreviewSource : ReactionsItem {

    /** The item's most given reactions, at most [max]; null when it has no reactions. */
    fun getPreviewReactions(max: Int): ArrayList<ReactionMeta>? =
        itemReactions?.top(max)?.takeIf { it.isNotEmpty() }?.let { ArrayList(it) }
}
