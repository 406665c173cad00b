package com.vk.dto.music.article

import com.vk.dto.common.id.UserId

/** The article a read-out track speaks: its author's id. */
class ArticleTtsInfo(private val ownerId: UserId) {
    fun getOwnerId(): UserId = ownerId
}

/** A track's read-out article, when the track is one; [info] is null for other tracks. */
class ArticleTts(val info: ArticleTtsInfo?)
