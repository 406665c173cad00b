/*
 * Builds a clips request against the video.get method, always starting from an empty pagination
 * key.
 */
package com.vk.clips.viewer.impl.feed.controller

import com.vk.api.clips.ClipsGetRequest
import com.vk.api.clips.PaginationKey

private class ClipVideoGetRequest(
    nextKey: PaginationKey.Empty,
    count: Int,
) : ClipsGetRequest(
        "video.get",
        nextKey,
        count,
        false,
    )
