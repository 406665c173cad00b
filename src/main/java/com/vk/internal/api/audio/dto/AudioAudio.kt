/*
 * Describes one audio track as returned by the API, mapped key by key through Gson's
 * @SerializedName annotations into a data class. The identity and basic playback fields are
 * required. Everything else is nullable, including the nested ads, album, podcast, chart and
 * voice-assistant objects. Three nested enums turn numeric codes for the track's copy type, genre
 * and restriction reason into constants.
 */
package com.vk.internal.api.audio.dto

import music.AudioAlbum
import music.AudioVoiceAssistant

import com.vk.dto.common.id.UserId
import com.vk.internal.api.base.dto.BaseBoolInt

import com.google.gson.annotations.SerializedName

import podcast.PodcastInfo

/**
 * Only artist, id, ownerId, title and duration lack defaults. regionRestrictions, itunesPreview,
 * mainArtists and featuredArtists are typed Any, so Gson fills them with generic maps, lists,
 * numbers or strings, shaped by whatever the JSON holds.
 */
public data class AudioAudio(
    @SerializedName(value = "artist")
    val artist: String,
    @SerializedName(value = "id")
    val id: Int,
    @SerializedName(value = "owner_id")
    val ownerId: UserId,
    @SerializedName(value = "title")
    val title: String,
    @SerializedName(value = "duration")
    val duration: Int,
    @SerializedName(value = "access_key")
    val accessKey: String? = null,
    @SerializedName(value = "ads")
    val ads: AudioAds? = null,
    @SerializedName(value = "is_explicit")
    val isExplicit: Boolean? = null,
    @SerializedName(value = "is_focus_track")
    val isFocusTrack: Boolean? = null,
    @SerializedName(value = "is_licensed")
    val isLicensed: Boolean? = null,
    @SerializedName(value = "track_code")
    val trackCode: String? = null,
    @SerializedName(value = "url")
    val url: String? = null,
    @SerializedName(value = "date")
    val date: Int? = null,
    @SerializedName(value = "album_id")
    val albumId: Int? = null,
    @SerializedName(value = "has_lyrics")
    val hasLyrics: Boolean? = null,
    @SerializedName(value = "genre_id")
    val genreId: Int? = null,
    @SerializedName(value = "no_search")
    val noSearch: BaseBoolInt? = null,
    @SerializedName(value = "album")
    val album: AudioAlbum? = null,
    @SerializedName(value = "release_id")
    val releaseId: Int? = null,
    @SerializedName(value = "track_id")
    val trackId: Int? = null,
    @SerializedName(value = "region_restrictions")
    val regionRestrictions: Any? = null,
    @SerializedName(value = "mstcp_type")
    val mstcpType: MstcpType? = null,
    @SerializedName(value = "track_genre_id")
    val trackGenreId: TrackGenreId? = null,
    @SerializedName(value = "itunes_preview")
    val itunesPreview: Any? = null,
    @SerializedName(value = "content_restricted")
    val contentRestricted: ContentRestricted? = null,
    @SerializedName(value = "main_artists")
    val mainArtists: List<Any>? = null,
    @SerializedName(value = "featured_artists")
    val featuredArtists: List<Any>? = null,
    @SerializedName(value = "subtitle")
    val subtitle: String? = null,
    @SerializedName(value = "album_part_number")
    val albumPartNumber: Int? = null,
    @SerializedName(value = "performer")
    val performer: String? = null,
    @SerializedName(value = "podcast_info")
    val podcastInfo: PodcastInfo? = null,
    @SerializedName(value = "audio_chart_info")
    val audioChartInfo: AudioChartInfo? = null,
    @SerializedName(value = "short_videos_allowed")
    val shortVideosAllowed: Boolean? = null,
    @SerializedName(value = "stories_allowed")
    val storiesAllowed: Boolean? = null,
    @SerializedName(value = "stories_cover_allowed")
    val storiesCoverAllowed: Boolean? = null,
    @SerializedName(value = "dmca_blocked")
    val dmcaBlocked: Boolean? = null,
    @SerializedName(value = "kws_skip")
    val kwsSkip: List<List<Float>>? = null,
    @SerializedName(value = "audio_voice_assistant")
    val audioVoiceAssistant: AudioVoiceAssistant? = null,
) {
    // Copy-type code of the recording. A JSON 1 matches the "1" label and becomes MASTER_COPY. The
    // Int given to each constant equals its label, but it is private and plays no part in how Gson
    // matches the value.
    public enum class MstcpType(private val `value`: Int) {
        @SerializedName(value = "0")
        UGC(0),

        @SerializedName(value = "1")
        MASTER_COPY(1),

        @SerializedName(value = "2")
        COPY_OF_MASTER_COPY(2),
    }

    // Genre codes are sparse. 9, 12, 18 to 20 and everything from 23 to 1000 have no constant, so
    // a track carrying such a code deserializes with trackGenreId null, the same as when the key
    // is missing.
    public enum class TrackGenreId(private val `value`: Int) {
        @SerializedName(value = "1")
        ROCK(1),

        @SerializedName(value = "2")
        POP(2),

        @SerializedName(value = "3")
        RAP_AND_HIP_HOP(3),

        @SerializedName(value = "5")
        HOUSE_AND_DANCE(5),

        @SerializedName(value = "6")
        INSTRUMENTAL(6),

        /**
         * Declared after INSTRUMENTAL, so its ordinal is 5 while its code is 4. Code that relies
         * on ordinal or on values() order, rather than on the label, sees it after INSTRUMENTAL.
         */
        @SerializedName(value = "4")
        EASY_LISTENING(4),

        @SerializedName(value = "7")
        METAL(7),

        @SerializedName(value = "8")
        DUBSTEP_AND_TRAP(8),

        @SerializedName(value = "10")
        DRUM_AND_BASS(10),

        @SerializedName(value = "11")
        TRANCE(11),

        @SerializedName(value = "13")
        ETHNIC(13),

        @SerializedName(value = "14")
        ACOUSTIC_AND_VOCAL(14),

        @SerializedName(value = "15")
        REGGAE(15),

        @SerializedName(value = "16")
        CLASSICAL(16),

        @SerializedName(value = "17")
        INDIE_POP(17),

        @SerializedName(value = "21")
        ALTERNATIVE(21),

        @SerializedName(value = "22")
        ELECTROPOP_AND_DISCO(22),

        /**
         * The only four-digit code, far outside the 1 to 22 range of the other genres.
         */
        @SerializedName(value = "1001")
        JAZZ_AND_BLUES(1001),
    }

    // Gives the reason a track is restricted, where 0 (NO) means no restriction. The codes run
    // without gaps from 0 to 14 and then jump to 21 through 23.
    public enum class ContentRestricted(private val `value`: Int) {
        @SerializedName(value = "0")
        NO(0),

        @SerializedName(value = "1")
        CLAIM(1),

        @SerializedName(value = "2")
        GEO(2),

        @SerializedName(value = "3")
        SUBSCRIPTION(3),

        @SerializedName(value = "4")
        REPLACEMENT_REQUIRED(4),

        @SerializedName(value = "5")
        FUTURE(5),

        @SerializedName(value = "6")
        OUTSIDE_HOSTING_COUNTRY(6),

        @SerializedName(value = "7")
        SITE_RULES_VIOLATION(7),

        @SerializedName(value = "8")
        SUBSCRIPTION_SUSPEND(8),

        @SerializedName(value = "9")
        APP_UPDATE(9),

        @SerializedName(value = "10")
        WARNER_NON_RETAIL_CLAIMED(10),

        @SerializedName(value = "11")
        DONUT_PODCAST(11),

        @SerializedName(value = "12")
        EXPERIMENT(12),

        @SerializedName(value = "13")
        ERROR(13),

        @SerializedName(value = "14")
        JAM_CLAIMED(14),

        /**
         * Codes 15 through 20 have no constant, so they deserialize as null just like an absent
         * field, and a reader of contentRestricted cannot tell the two cases apart.
         */
        @SerializedName(value = "21")
        STORY_NOT_AVAILABLE(21),

        @SerializedName(value = "22")
        STORY_FREE(22),

        @SerializedName(value = "23")
        STORY_PAID(23),
    }
}
