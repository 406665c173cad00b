/*
 * Index and item predicate that is true only for Nps.Internal items whose questionnaire id equals
 * the event's; the index is ignored.
 */
package com.vk.clips.viewer.impl.feed.controller

import com.vk.clips.internal.nps.api.InternalNpsStateHolder
import com.vk.clips.viewer.impl.feed.model.ClipFeedItem

private class NpsEventMatcher(
    private val event: InternalNpsStateHolder.NpsEvent,
) : Function2<Int, @JvmSuppressWildcards ClipFeedItem, Boolean> {
    override operator fun invoke(
        index: Int,
        item: ClipFeedItem,
    ) = item is ClipFeedItem.Nps.Internal && item.questionnaireId == event.questionnaireId
}
