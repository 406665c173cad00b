package com.vk.clips.viewer.api.routing.models

import java.io.Serializable

/** A comment under a clip that the feed opens to answer: the clip's full id (owner_video) and the comment's id. */
data class ClipCommentReply(val videoId: String, val commentId: Long) : Serializable
