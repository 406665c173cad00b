package com.vk.core.events

import com.vk.dto.common.id.UserId

/** A video's post was reposted: its new like and repost counts and the user's flags. */
class EventWallPostReposted(
    val videoId: Int,
    val ownerId: UserId,
    val likesCount: Int,
    val repostsCount: Int,
    val isLiked: Boolean,
    val isReposted: Boolean,
)
