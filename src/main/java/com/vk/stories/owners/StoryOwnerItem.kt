/*
 * Describes one possible story owner: id 0 marks the current user and any other id a community.
 * Equality and hashing use only the id, so the title, photo and selection state don't count.
 */
package com.vk.stories.owners

import com.vk.core.util.AppContextHolder
import com.vk.dto.group.Group
import com.vk.im.R
import shared.ListItem

/**
 * Who a story is published by: the user (owner id 0) or one of the communities they manage
 * (the community's id, positive).
 */
class StoryOwnerItem(
    private val ownerId: Int,
    private val title: String,
    private val photoUrl: String?,
    private var selected: Boolean,
) : ListItem {

    fun getOwnerId(): Int = ownerId

    fun getTitle(): String = title

    fun getPhotoUrl(): String? = photoUrl

    fun isSelected(): Boolean = selected

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    fun isCurrentUser(): Boolean = ownerId == 0

    fun isCommunity(): Boolean = ownerId != 0

    /**
     * Two items with the same id are equal even if only one of them is selected.
     */
    override fun equals(other: Any?): Boolean = other is StoryOwnerItem && other.ownerId == ownerId

    override fun hashCode(): Int = ownerId

    companion object {
        fun forCurrentUser(selected: Boolean): StoryOwnerItem =
            StoryOwnerItem(0, AppContextHolder.context.getString(R.string.story_owner_current_user), null, selected)

        fun forGroup(group: Group, selected: Boolean): StoryOwnerItem =
            StoryOwnerItem(Math.abs(group.id.value).toInt(), group.name.orEmpty(), group.photo, selected)
    }
}
