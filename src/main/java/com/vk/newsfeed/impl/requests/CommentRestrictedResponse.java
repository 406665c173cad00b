package com.vk.newsfeed.impl.requests;

import com.vk.newsfeed.api.data.NewsComment;

/**
 * Adds nothing to NewsComment. Only the subtype itself sets it apart.
 */
public final class CommentRestrictedResponse extends NewsComment {
}
