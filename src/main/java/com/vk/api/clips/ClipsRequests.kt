package com.vk.api.clips

import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import shared.ClipsPage

/**
 * The clips list requests of the shortVideo.* API methods: each sends its method with the page's
 * start (start_from) and parses the answer into a [ClipsPage].
 */
open class ClipsPageRequest(
    method: String,
    key: PaginationKey,
    count: Int = DEFAULT_COUNT,
    extended: Boolean = true,
) : ApiRequest<ClipsPage>(method) {
    init {
        param("start_from", key.value)
        param("count", count)
        param("extended", extended)
    }

    override fun parseResponse(r: org.json.JSONObject): ClipsPage = ClipsPage.parse(r.getJSONObject("response"))

    companion object {
        const val DEFAULT_COUNT = 10
    }
}

/** A clips list request of another method that answers a [ClipsPage]. */
typealias ClipsGetRequest = ClipsPageRequest

/** The clips of an interactive series. */
class ClipsInteractiveRequest(id: String) : ClipsPageRequest("shortVideo.getInteractiveVideos", PaginationKey.Empty) {
    init {
        param("id", id)
    }
}

/** The clips the viewer liked. */
class ClipsLikedRequest(key: PaginationKey) : ClipsPageRequest("shortVideo.getLikedClips", key)

/** The clips of an owner's profile. */
class ClipsProfileList(ownerId: UserId, key: PaginationKey) : ClipsPageRequest("shortVideo.getOwnerVideos", key) {
    init {
        putUserIdParam("owner_id", ownerId)
    }
}

/** The clips found by a query. */
class ClipsSearchRequest(query: String, key: PaginationKey) : ClipsPageRequest("shortVideo.search", key) {
    init {
        param("q", query)
    }
}
