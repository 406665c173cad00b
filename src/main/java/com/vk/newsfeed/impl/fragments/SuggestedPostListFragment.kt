package com.vk.newsfeed.impl.fragments

import com.vk.dto.common.id.UserId
import com.vk.im.R

/** The posts others have suggested for a community's wall (wall.get's "suggests"). */
class SuggestedPostListFragment : WallPostListFragment("suggests", R.string.suggested_posts_screen_title) {
    class Builder(ownerId: UserId) : WallPostListFragment.Builder(SuggestedPostListFragment::class.java, ownerId)
}
