/*
 * Asks the controller for the live statuses of a set of owner and video id pairs, returning the
 * controller's Single directly.
 */
package com.vk.clips.viewer.impl.feed.controller

import com.vk.api.generated.video.dto.VideoVideoLiveStatusItemDto
import com.vk.dto.common.id.UserId
import io.reactivex.Single

private class LiveStatusRequester(
    private val receiver: ClipFeedListController,
) : Function1<Set<Pair<UserId, Int>>, Single<List<VideoVideoLiveStatusItemDto>>> {
    override operator fun invoke(set: Set<Pair<UserId, Int>>) = receiver.loadLiveStatuses(set)
}
