/*
 * A NewsComment subtype with no members of its own, so only its type differs.
 */
package com.vk.newsfeed.impl.requests;

import com.syvitix.android.NewsComment;

public final class CommentRestrictedResponse extends NewsComment {
}
