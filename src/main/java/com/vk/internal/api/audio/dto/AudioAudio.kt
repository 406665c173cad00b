package com.vk.internal.api.audio.dto

import music.AudioAlbum
import music.AudioVoiceAssistant

import com.vk.dto.common.id.UserId
import com.vk.internal.api.base.dto.BaseBoolInt

import serialization.JsonName

import podcast.PodcastInfo

/**
 * The first five fields have no default and must be present; all the rest fall back to null when
 * missing.
 */
public data class AudioAudio(
    @JsonName(value = "artist")
    val artist: String,
    @JsonName(value = "id")
    val id: Int,
    @JsonName(value = "owner_id")
    val ownerId: UserId,
    @JsonName(value = "title")
    val title: String,
    @JsonName(value = "duration")
    val duration: Int,
    @JsonName(value = "access_key")
    val accessKey: String? = null,
    @JsonName(value = "ads")
    val ads: AudioAds? = null,
    @JsonName(value = "is_explicit")
    val isExplicit: Boolean? = null,
    @JsonName(value = "is_focus_track")
    val isFocusTrack: Boolean? = null,
    @JsonName(value = "is_licensed")
    val isLicensed: Boolean? = null,
    @JsonName(value = "track_code")
    val trackCode: String? = null,
    @JsonName(value = "url")
    val url: String? = null,
    @JsonName(value = "date")
    val date: Int? = null,
    @JsonName(value = "album_id")
    val albumId: Int? = null,
    @JsonName(value = "has_lyrics")
    val hasLyrics: Boolean? = null,
    @JsonName(value = "genre_id")
    val genreId: Int? = null,
    @JsonName(value = "no_search")
    val noSearch: BaseBoolInt? = null,
    @JsonName(value = "album")
    val album: AudioAlbum? = null,
    @JsonName(value = "release_id")
    val releaseId: Int? = null,
    @JsonName(value = "track_id")
    val trackId: Int? = null,
    @JsonName(value = "region_restrictions")
    val regionRestrictions: Any? = null,
    @JsonName(value = "mstcp_type")
    val mstcpType: MstcpType? = null,
    @JsonName(value = "track_genre_id")
    val trackGenreId: TrackGenreId? = null,
    @JsonName(value = "itunes_preview")
    val itunesPreview: Any? = null,
    @JsonName(value = "content_restricted")
    val contentRestricted: ContentRestricted? = null,
    @JsonName(value = "main_artists")
    val mainArtists: List<Any>? = null,
    @JsonName(value = "featured_artists")
    val featuredArtists: List<Any>? = null,
    @JsonName(value = "subtitle")
    val subtitle: String? = null,
    @JsonName(value = "album_part_number")
    val albumPartNumber: Int? = null,
    @JsonName(value = "performer")
    val performer: String? = null,
    @JsonName(value = "podcast_info")
    val podcastInfo: PodcastInfo? = null,
    @JsonName(value = "audio_chart_info")
    val audioChartInfo: AudioChartInfo? = null,
    @JsonName(value = "short_videos_allowed")
    val shortVideosAllowed: Boolean? = null,
    @JsonName(value = "stories_allowed")
    val storiesAllowed: Boolean? = null,
    @JsonName(value = "stories_cover_allowed")
    val storiesCoverAllowed: Boolean? = null,
    @JsonName(value = "dmca_blocked")
    val dmcaBlocked: Boolean? = null,
    @JsonName(value = "kws_skip")
    val kwsSkip: List<List<Float>>? = null,
    @JsonName(value = "audio_voice_assistant")
    val audioVoiceAssistant: AudioVoiceAssistant? = null,
) {
    // The JSON names are the integers written as strings, matching the stored value of each
    // constant.
    public enum class MstcpType(private val `value`: Int) {
        @JsonName(value = "0")
        UGC(0),

        @JsonName(value = "1")
        MASTER_COPY(1),

        @JsonName(value = "2")
        COPY_OF_MASTER_COPY(2),
    }

    // Codes are not contiguous: 9, 12 and 18 to 20 have no constant, and JAZZ_AND_BLUES uses 1001.
    // EASY_LISTENING (4) is declared after INSTRUMENTAL (6), so ordinal order differs from code
    // order; compare by value rather than ordinal.
    public enum class TrackGenreId(private val `value`: Int) {
        @JsonName(value = "1")
        ROCK(1),

        @JsonName(value = "2")
        POP(2),

        @JsonName(value = "3")
        RAP_AND_HIP_HOP(3),

        @JsonName(value = "5")
        HOUSE_AND_DANCE(5),

        @JsonName(value = "6")
        INSTRUMENTAL(6),

        @JsonName(value = "4")
        EASY_LISTENING(4),

        @JsonName(value = "7")
        METAL(7),

        @JsonName(value = "8")
        DUBSTEP_AND_TRAP(8),

        @JsonName(value = "10")
        DRUM_AND_BASS(10),

        @JsonName(value = "11")
        TRANCE(11),

        @JsonName(value = "13")
        ETHNIC(13),

        @JsonName(value = "14")
        ACOUSTIC_AND_VOCAL(14),

        @JsonName(value = "15")
        REGGAE(15),

        @JsonName(value = "16")
        CLASSICAL(16),

        @JsonName(value = "17")
        INDIE_POP(17),

        @JsonName(value = "21")
        ALTERNATIVE(21),

        @JsonName(value = "22")
        ELECTROPOP_AND_DISCO(22),

        @JsonName(value = "1001")
        JAZZ_AND_BLUES(1001),
    }

    // NO (0) is the only constant meaning no restriction. Codes 15 to 20 have no constant, and the
    // STORY_ entries start at 21.
    public enum class ContentRestricted(private val `value`: Int) {
        @JsonName(value = "0")
        NO(0),

        @JsonName(value = "1")
        CLAIM(1),

        @JsonName(value = "2")
        GEO(2),

        @JsonName(value = "3")
        SUBSCRIPTION(3),

        @JsonName(value = "4")
        REPLACEMENT_REQUIRED(4),

        @JsonName(value = "5")
        FUTURE(5),

        @JsonName(value = "6")
        OUTSIDE_HOSTING_COUNTRY(6),

        @JsonName(value = "7")
        SITE_RULES_VIOLATION(7),

        @JsonName(value = "8")
        SUBSCRIPTION_SUSPEND(8),

        @JsonName(value = "9")
        APP_UPDATE(9),

        @JsonName(value = "10")
        WARNER_NON_RETAIL_CLAIMED(10),

        @JsonName(value = "11")
        DONUT_PODCAST(11),

        @JsonName(value = "12")
        EXPERIMENT(12),

        @JsonName(value = "13")
        ERROR(13),

        @JsonName(value = "14")
        JAM_CLAIMED(14),

        @JsonName(value = "21")
        STORY_NOT_AVAILABLE(21),

        @JsonName(value = "22")
        STORY_FREE(22),

        @JsonName(value = "23")
        STORY_PAID(23),
    }
}
