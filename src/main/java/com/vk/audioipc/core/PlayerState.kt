/*
 * Holds a mutable snapshot of playback state (the current track, queue, volume, speed, modes and
 * positions) and moves it across processes through Serializer streams. The Serializer constructor
 * reads fields in exactly the order serializeTo writes them, with enums sent as ordinals and the
 * launch context sent as a string. advertisementInfo, isPrepare and isReleased are not written, so
 * a deserialized copy has their defaults. CREATOR is how Serializer builds instances.
 */
package com.vk.audioipc.core

import com.vk.core.serialize.Serializer
import com.vk.dto.music.MusicTrack
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.music.player.AdvertisementInfo
import com.vk.music.player.LoopMode
import com.vk.music.player.PlayState
import com.vk.music.player.PlayerMode
import java.util.Collections

data class PlayerState(
    var currentTrack: MusicTrack? = null,
    val trackList: MutableList<MusicTrack> = mutableListOf(),
    val trackListImmutable: List<MusicTrack> = Collections.unmodifiableList(trackList),
    var volume: Float = 1f,
    var speed: Float = 1f,
    var shuffled: Boolean = false,
    var repeatState: LoopMode = LoopMode.NONE,
    var timePlayedInBackgroundMs: Long = 0L,
    var isTrackingEnabled: Boolean = false,
    var currentTrackPosition: Int = -1,
    var playState: PlayState = PlayState.STOPPED,
    var playerMode: PlayerMode = PlayerMode.AUDIO,
    var bufferingPosition: Float = 0f,
    var startBufferingPosition: Float = 0f,
    var playingPosition: Float = 0f,
    var playingContext: MusicPlaybackLaunchContext = MusicPlaybackLaunchContext.NONE,
    var advertisementInfo: AdvertisementInfo? = null,
    var isPrepare: Boolean = false,
    var isReleased: Boolean = false
) : Serializer.StreamParcelableAdapter() {

    /**
     * The read order must match serializeTo field for field. Out-of-range repeat ordinals fall
     * back to NONE, while playerMode indexes values() directly, so its ordinal must be in range.
     */
    constructor(s: Serializer) : this(
        s.readStreamParcelable<MusicTrack>(MusicTrack::class.java.classLoader),
        s.readStreamParcelableArrayList<MusicTrack>(MusicTrack::class.java.classLoader)!!,
        volume = s.readFloat(),
        speed = s.readFloat(),
        shuffled = s.readBoolean(),
        repeatState = LoopMode.VALUES.getOrElse(s.readInt()) { LoopMode.NONE },
        timePlayedInBackgroundMs = s.readLong(),
        isTrackingEnabled = s.readBoolean(),
        currentTrackPosition = s.readInt(),
        playState = PlayState.fromOrdinal(s.readInt()),
        playerMode = PlayerMode.values()[s.readInt()],
        bufferingPosition = s.readFloat(),
        startBufferingPosition = s.readFloat(),
        playingPosition = s.readFloat(),
        playingContext = fromSource(s.readString())
    )

    override fun serializeTo(s: Serializer) {
        s.writeStreamParcelable(currentTrack)
        s.writeStreamParcelableList(trackList)
        s.writeFloat(volume)
        s.writeFloat(speed)
        s.writeBoolean(shuffled)
        // Enums are written by ordinal, so reordering LoopMode, PlayState or PlayerMode constants
        // changes how stored values decode.
        s.writeInt(repeatState.ordinal)
        s.writeLong(timePlayedInBackgroundMs)
        s.writeBoolean(isTrackingEnabled)
        s.writeInt(currentTrackPosition)
        s.writeInt(playState.ordinal)
        s.writeInt(playerMode.ordinal)
        s.writeFloat(bufferingPosition)
        s.writeFloat(startBufferingPosition)
        s.writeFloat(playingPosition)
        s.writeString(playingContext.serialize())
    }


    /**
     * The argument must not be this state's own trackList or its view, because clear() would empty
     * it before the copy.
     */
    fun replaceTrackList(trackListImmutable: List<MusicTrack>) {
        trackList.clear()
        trackList.addAll(trackListImmutable)
    }


    /**
     * Only the track, queue and positions are cleared; volume, speed, shuffle, repeat, play state,
     * mode and context stay as they were.
     */
    fun reset() {
        currentTrack = null
        trackList.clear()
        playingPosition = 0f
        bufferingPosition = 0f
        startBufferingPosition = 0f
        currentTrackPosition = -1
    }

    companion object {
        @JvmField
        val CREATOR = object: Serializer.Creator<PlayerState> {
            override fun createFromSerializer(serializer: Serializer): PlayerState {
                return PlayerState(serializer)
            }

            override fun newArray(parcelableAdapters: Int): Array<PlayerState?> {
                return arrayOfNulls(parcelableAdapters)
            }
        }

        private fun fromSource(source: String?): MusicPlaybackLaunchContext {
            // A missing string maps to NONE.
            return source?.let {
                MusicPlaybackLaunchContext.parse(it)
            } ?: MusicPlaybackLaunchContext.NONE
        }
    }
}
