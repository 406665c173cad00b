/*
 * Kinds of content a like can target; AddLikeAction carries one as its itemType.
 */
package com.vk.newsfeed.impl.domain.model

public enum class LikableItemType {
    POST,
    COMMENT,
    PHOTO,
    AUDIO,
    VIDEO,
    NOTE,
    MARKET,
    PHOTO_COMMENT,
    VIDEO_COMMENT,
    TOPIC_COMMENT,
    MARKET_COMMENT,
    SITEPAGE,
    TEXTPOST,
    STORY,
}
