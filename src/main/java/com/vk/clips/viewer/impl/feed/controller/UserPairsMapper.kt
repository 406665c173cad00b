/*
 * Collects the owner id and video id of every clip item into a set, so non-clip items are skipped
 * and duplicates collapse.
 */
package com.vk.clips.viewer.impl.feed.controller

import com.vk.clips.viewer.impl.feed.model.ClipFeedItem
import com.vk.dto.common.id.UserId

private object UserPairsMapper : Function1<List<ClipFeedItem>, Set<Pair<UserId, Int>>> {
    override operator fun invoke(list: List<ClipFeedItem>) =
        list
            .filterIsInstance<ClipFeedItem.Clip>()
            .map { it.video().ownerId to it.video().videoId }
            .toSet()
}
