package com.vk.dto.music

import com.vk.core.serialize.Serializer
import com.vk.dto.common.DownloadingState
import com.vk.dto.common.data.JsonParser
import com.vk.dto.music.article.ArticleTts
import com.vk.dto.common.id.UserId
import com.vk.dto.podcast.Episode
import org.json.JSONObject

/**
 * An audio track: its id and owner, title and artist, length in seconds and address; a subtitle
 * (the version of the track), whether it is marked explicit and whether it is a podcast episode.
 */
data class MusicTrack(
    val id: Int = 0,
    val ownerId: UserId = UserId.DEFAULT,
    val title: String? = null,
    val artist: String? = null,
    val duration: Int = 0,
    val url: String? = null,
    val subtitle: String? = null,
    val explicit: Boolean = false,
    val isPodcast: Boolean = false
) : Serializer.StreamParcelableAdapter() {

    constructor(json: JSONObject) : this(
        json.optInt("id"),
        UserId(json.optLong("owner_id")),
        json.optString("title").ifEmpty { null },
        json.optString("artist").ifEmpty { null },
        json.optInt("duration"),
        json.optString("url").ifEmpty { null },
        json.optString("subtitle").ifEmpty { null },
        json.optBoolean("is_explicit"),
        json.has("podcast_info")
    ) {
        originalSource = json.optString("original_source").ifEmpty { null }
        albumLink = json.optJSONObject("album")?.let { AlbumLink.PARSER.parse(it) }
        episode = Episode.parse(json.optJSONObject("podcast_info"))
        contentRestricted = json.optInt("content_restricted")
        lyricsId = json.optInt("lyrics_id")
    }

    /** The id of the track's lyrics (the server's "lyrics_id"); 0 when it has none. */
    @JvmField
    var lyricsId: Int = 0

    /** The text of the lyrics once loaded; null before. */
    @JvmField
    var lyrics: String? = null

    /** Whether the user may add the track to their music although the track is their own. */
    @JvmField
    var addable: Boolean = false

    /** For a podcast episode, what the server tells of it ("podcast_info"); null for other tracks. */
    @JvmField
    var episode: Episode? = null

    /** Why the track may not be played here (the server's "content_restricted"); 0 when it may. */
    var contentRestricted: Int = 0

    /** Whether the track may not be played here. */
    fun isRestricted(): Boolean = contentRestricted != 0

    /** Whether a list shows an icon before the track's length. */
    @JvmField
    var hasDurationIcon: Boolean = false

    /** For a clip's own sound, the clip it was first recorded in (owner_video); null for other tracks. */
    var originalSource: String? = null

    /** A live stream has no length. */
    fun isStream(): Boolean = duration <= 0 && !isPodcast

    fun isAudiobook(): Boolean = originalSource == "audiobook"

    val hasBadge: Boolean
        get() = explicit

    /** Where the track's download stands on this device. */
    @JvmField
    var downloadingState: DownloadingState = DownloadingState.NotDownloaded

    fun isDownloaded(): Boolean = downloadingState is DownloadingState.Downloaded

    /** Whether the track is taken down for the user. */
    @JvmField
    var blocked: Boolean = false

    /** Whether the track may be put on a story. */
    @JvmField
    var shareToStoriesAllowed: Boolean = false

    /** The article the track reads out; without one the track is music. */
    @JvmField
    var articleTts: ArticleTts = ArticleTts(null)

    fun isAudioStream(): Boolean = isStream()

    /** A read-out article rather than music. */
    fun isExternalAudio(): Boolean = articleTts.info != null

    fun canLike(): Boolean = !isPodcast && !isRestricted()

    /** The key that names this track across owners: "ownerId_id". */
    fun getTrackKey(): String = "${ownerId.value}_$id"

    /** The album the track belongs to, with its cover; null when the server names none. */
    var albumLink: AlbumLink? = null

    /** The key that tells this track from others in lists: the same as [getTrackKey]. */
    fun getUniqueId(): String = getTrackKey()

    /** The cover of the track's album; null without an album or cover. */
    fun getThumb(): Thumb? = albumLink?.getThumb()

    /** The url of the album cover's size nearest above [width]; null without a cover. */
    fun getThumbUrl(width: Int): String? = getThumb()?.getUrl(width)

    override fun serializeTo(s: Serializer) {
        s.writeInt(id)
        s.writeParcelable(ownerId)
        s.writeString(title)
        s.writeString(artist)
        s.writeInt(duration)
        s.writeString(url)
        s.writeString(subtitle)
        s.writeBoolean(explicit)
        s.writeBoolean(isPodcast)
        s.writeStreamParcelable(albumLink)
        s.writeStreamParcelable(episode)
        s.writeInt(contentRestricted)
        s.writeInt(lyricsId)
    }

    /** What the voice assistant tells of a track it offers, for the screens it opens. */
    class AssistantData

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<MusicTrack> {
            override fun createFromSerializer(s: Serializer) = MusicTrack(
                s.readInt(),
                s.readParcelable<UserId>(UserId::class.java.classLoader) ?: UserId.DEFAULT,
                s.readString(),
                s.readString(),
                s.readInt(),
                s.readString(),
                s.readString(),
                s.readBoolean(),
                s.readBoolean()
            ).also {
                it.albumLink = s.readStreamParcelable(AlbumLink::class.java.classLoader)
                it.episode = s.readStreamParcelable(Episode::class.java.classLoader)
                it.contentRestricted = s.readInt()
                it.lyricsId = s.readInt()
            }

            override fun newArray(size: Int) = arrayOfNulls<MusicTrack>(size)
        }

        @JvmField
        val PARSER = object : JsonParser<MusicTrack> {
            override fun parse(json: JSONObject) = MusicTrack(json)
        }
    }
}
