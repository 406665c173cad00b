package shared

import com.vk.api.base.ApiRequest
import com.vk.api.clips.ClipsPageRequest
import com.vk.api.clips.PaginationKey
import com.vk.dto.common.ClipVideoFile
import com.vk.dto.common.VideoFile
import com.vk.dto.common.id.UserId
import com.vk.dto.shortvideo.ClipsListDataSourceParams
import org.json.JSONArray
import org.json.JSONObject

/**
 * A page of a clips list as the API gives it: the clips, where the next page starts, the list's
 * title, whether the list is complete, and the blocks (recommendation blocks) put between clips.
 */
class ClipsPage(
    val videos: List<VideoFile>,
    val paginationKey: PaginationKey,
    val title: String? = null,
    val isLoaded: Boolean = paginationKey is PaginationKey.LoadedFull,
    val blocks: ClipsBlocks? = null,
) {
    companion object {
        /** Parses the answer {items, next_from, title, blocks}. */
        @JvmStatic
        fun parse(response: JSONObject): ClipsPage {
            val key = PaginationKey.fromNextFrom(response.optString("next_from").takeIf { response.has("next_from") })
            val blocks = response.optJSONArray("blocks")?.let { ClipsBlocks.parse(it) }
            return ClipsPage(parseVideos(response.optJSONArray("items")), key, response.optString("title").takeIf { it.isNotEmpty() }, key is PaginationKey.LoadedFull, blocks)
        }

        /** The videos of an answer's items, each a clip ([ClipVideoFile]) with its sound and music. */
        @JvmStatic
        fun parseVideos(items: JSONArray?): List<VideoFile> {
            items ?: return emptyList()
            return (0 until items.length()).mapNotNull { items.optJSONObject(it) }.map { ClipVideoFile(it) }
        }
    }
}

/** The blocks of a clips page. */
class ClipsBlocks(private val items: List<ClipsBlock>) {
    fun items(): List<ClipsBlock> = items

    companion object {
        fun parse(array: JSONArray): ClipsBlocks = ClipsBlocks(
            (0 until array.length()).mapNotNull { array.optJSONObject(it) }
                .map { ClipsBlock(it.optString("type"), ClipsPage.parseVideos(it.optJSONArray("items"))) }
        )
    }
}

/** A block of clips put in the feed: its type and clips. */
class ClipsBlock(val type: String, val videos: List<VideoFile>)

/**
 * The clips of a feed list by its kind (see [ClipsListDataSourceParams]), page by page: the top
 * clips (shortVideo.getTopVideos) take the ids to leave out, the cached count and the seed of
 * the shuffled order.
 */
class ClipsFeedRequest @JvmOverloads constructor(
    ownerId: UserId?,
    key: PaginationKey,
    params: ClipsListDataSourceParams,
    count: Int = DEFAULT_COUNT,
    cachedCount: Int? = null,
    seed: Int? = null,
) : ClipsPageRequest(methodOf(params), key, count) {
    init {
        ownerId?.let { putUserIdParam("owner_id", it) }
        when (params) {
            is ClipsListDataSourceParams.Top -> {
                param("exclude_ids", params.excludedIds?.takeIf { it.isNotEmpty() }?.joinToString(","))
                param("cached_ids", params.cachedIds?.takeIf { it.isNotEmpty() }?.joinToString(","))
            }
            is ClipsListDataSourceParams.Mask -> param("mask_id", params.maskId)
            is ClipsListDataSourceParams.Video -> param("video_id", "${params.ownerId.value}_${params.videoId}")
            is ClipsListDataSourceParams.Audio -> param("audio_id", params.audioId)
            is ClipsListDataSourceParams.Compilation -> param("compilation_id", params.compilationId)
            is ClipsListDataSourceParams.Hashtag -> param("hashtag", params.hashtag)
            is ClipsListDataSourceParams.GeoPlace -> param("place_id", params.placeId)
            else -> throw IllegalArgumentException("No feed request for $params")
        }
        cachedCount?.let { param("cached_count", it) }
        seed?.let { param("seed", it) }
    }

    companion object {
        fun methodOf(params: ClipsListDataSourceParams): String = when (params) {
            is ClipsListDataSourceParams.Top -> "shortVideo.getTopVideos"
            is ClipsListDataSourceParams.Mask -> "shortVideo.getMaskVideos"
            is ClipsListDataSourceParams.Video -> "shortVideo.getVideoVideos"
            is ClipsListDataSourceParams.Audio -> "shortVideo.getAudioVideos"
            is ClipsListDataSourceParams.Compilation -> "shortVideo.getCompilationVideos"
            is ClipsListDataSourceParams.Hashtag -> "shortVideo.getHashtagVideos"
            is ClipsListDataSourceParams.GeoPlace -> "shortVideo.getGeoPlaceVideos"
            else -> throw IllegalArgumentException("No feed request for $params")
        }
    }
}

/** The clips of the viewer's news feed. */
class ClipsNewsfeedRequest(key: PaginationKey) : ClipsPageRequest("shortVideo.getNewsfeedVideos", key)

/** The top live streams, from the start_from token. */
class ClipsLivesTopRequest(startFrom: String?) : ClipsPageRequest("shortVideo.getLivesTop", PaginationKey.parse(startFrom))

/** The live streams of an owner (video.getLiveVideos): the videos and where the next page starts. */
class LiveVideosRequest(
    ownerId: UserId,
    paginationKey: PaginationKey,
    platform: String,
    status: String,
) : ApiRequest<Pair<List<VideoFile>, PaginationKey>>("video.getLiveVideos") {
    init {
        putUserIdParam("owner_id", ownerId)
        param("start_from", paginationKey.value)
        param("platform", platform)
        param("status", status)
    }

    override fun parseResponse(r: JSONObject): Pair<List<VideoFile>, PaginationKey> {
        val response = r.getJSONObject("response")
        return ClipsPage.parseVideos(response.optJSONArray("items")) to
            PaginationKey.fromNextFrom(response.optString("next_from").takeIf { response.has("next_from") })
    }
}

/** One video by its owner, id and access key (video.get). */
class VideoByIdRequest private constructor(ownerId: UserId, videoId: Int, accessKey: String?) : ApiRequest<VideoFile>("video.get") {
    init {
        param("videos", "${ownerId.value}_$videoId" + (accessKey?.takeIf { it.isNotEmpty() }?.let { "_$it" } ?: ""))
        param("extended", 1)
    }

    override fun parseResponse(r: JSONObject): VideoFile =
        ClipsPage.parseVideos(r.getJSONObject("response").optJSONArray("items")).firstOrNull()
            ?: throw NoSuchElementException("No such video")

    companion object {
        @JvmStatic
        fun create(ownerId: UserId, videoId: Int, accessKey: String?): VideoByIdRequest = VideoByIdRequest(ownerId, videoId, accessKey)

        /** The video loaded anew (video.get), on the IO scheduler. */
        fun load(ownerId: UserId, videoId: Int, accessKey: String?): io.reactivex.Single<VideoFile> = create(ownerId, videoId, accessKey).toSingle()
    }
}

/** The fields of the video objects a request asks for. */
object ApiFields {
    const val VIDEO_FIELDS = "photo_100,photo_200,verified,is_subscribed,friend_status"

    fun addVideoFields(request: ApiRequest<*>) {
        request.param("fields", VIDEO_FIELDS)
    }
}

/** The videos of a playlist (album) from an offset: a page and the playlist's total. */
object VideoRequests {
    class PlaylistPage(private val videos: List<VideoFile>, private val total: Int) {
        fun total(): Int = total

        fun toList(): List<VideoFile> = videos
    }

    fun playlistVideos(ownerId: UserId, playlistId: Int, offset: Int, count: Int): ApiRequest<PlaylistPage> =
        object : ApiRequest<PlaylistPage>("video.get") {
            override fun parseResponse(r: JSONObject): PlaylistPage {
                val response = r.getJSONObject("response")
                val videos = ClipsPage.parseVideos(response.optJSONArray("items"))
                return PlaylistPage(videos, response.optInt("count", videos.size))
            }
        }.apply {
            putUserIdParam("owner_id", ownerId)
            param("album_id", playlistId)
            param("offset", offset)
            param("count", count)
        }
}
