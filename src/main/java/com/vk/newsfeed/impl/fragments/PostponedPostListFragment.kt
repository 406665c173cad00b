package com.vk.newsfeed.impl.fragments

import com.vk.dto.common.id.UserId
import com.vk.im.R

/** The posts an owner has scheduled for later (wall.get's "postponed"). */
class PostponedPostListFragment : WallPostListFragment("postponed", R.string.postponed_posts_screen_title) {
    class Builder(ownerId: UserId) : WallPostListFragment.Builder(PostponedPostListFragment::class.java, ownerId)
}
