/*
 * Subclass of NewsComment that adds no fields or behaviour.
 */
package com.vk.dto.newsfeed

import com.syvitix.android.NewsComment

class CommentRestrictedResponse : NewsComment() {
}
