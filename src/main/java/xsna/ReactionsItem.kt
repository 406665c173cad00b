package xsna

import com.vk.dto.reactions.ItemReactions

/** A feed item that can be reacted to (a post, a comment): the reactions it has. */
interface ReactionsItem {
    val itemReactions: ItemReactions?
}
