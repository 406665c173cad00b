package com.vk.stories

import com.vk.dto.stories.model.StoryOwner

/**
 * A story owner's name as the story screens write it.
 */
object StoryOwnerNames {
    /** A user's first name, else the owner's name. */
    fun displayName(owner: StoryOwner): String =
        owner.userProfile?.firstName?.takeIf { it.isNotEmpty() } ?: owner.name.orEmpty()

    fun nominativeName(owner: StoryOwner): String = owner.nameNominative.orEmpty()

    fun obliqueName(owner: StoryOwner): String = owner.nameOblique.orEmpty()
}
