/*
 * Checks PlayerState and its enums in isolation. A state filled with a queue and settings goes
 * through Serializer.copy, and the copy keeps the queue, the current track and the modes but not
 * isPrepare. reset clears the queue and the current track but keeps volume and shuffle. Unknown
 * ordinals and sources fall back to IDLE and NONE.
 */
package com.vk.audioipc.core

import com.vk.core.serialize.Serializer
import com.vk.dto.common.id.UserId
import com.vk.dto.music.MusicTrack
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.music.player.LoopMode
import com.vk.music.player.PlayState
import com.vk.music.player.PlayerMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayerStateTest {

    @Test
    fun theStateSurvivesSerializationButNotTheTransientFields() {
        val tracks = listOf(MusicTrack(1, UserId(5), "Morning", "Kino", 200), MusicTrack(2, UserId(5), "Rain", "Kino", 180))
        val state = PlayerState(currentTrack = tracks[1], currentTrackPosition = 1, playState = PlayState.PAUSED,
            repeatState = LoopMode.TRACK, playerMode = PlayerMode.PODCAST, playingPosition = 0.5f,
            playingContext = MusicPlaybackLaunchContext.USER_AUDIOS, isPrepare = true)
        // The queue is set apart from the constructor, through replaceTrackList.
        state.replaceTrackList(tracks)

        // Round-trips the state through the app's Serializer.
        val copy = Serializer.copy(state) as PlayerState

        assertEquals(tracks, copy.trackListImmutable)
        assertEquals(tracks[1], copy.currentTrack)
        assertEquals(PlayState.PAUSED, copy.playState)
        assertEquals(LoopMode.TRACK, copy.repeatState)
        assertEquals(PlayerMode.PODCAST, copy.playerMode)
        assertEquals(MusicPlaybackLaunchContext.USER_AUDIOS, copy.playingContext)
        // isPrepare was true before the copy; false here shows it is not serialized.
        assertEquals(false, copy.isPrepare)
        // The key joins owner and id: owner 5, id 2 gives "5_2".
        assertEquals("5_2", copy.currentTrack?.getTrackKey())
    }

    @Test
    fun resetDropsTheQueueButKeepsTheSettings() {
        val state = PlayerState(currentTrack = MusicTrack(1), currentTrackPosition = 0, volume = 0.3f, shuffled = true)
        state.replaceTrackList(listOf(MusicTrack(1)))
        state.reset()
        assertNull(state.currentTrack)
        assertEquals(0, state.trackListImmutable.size)
        // After reset, -1 marks that there is no current position.
        assertEquals(-1, state.currentTrackPosition)
        assertEquals(0.3f, state.volume)
        assertEquals(true, state.shuffled)
    }

    @Test
    fun unknownOrdinalsAndSourcesFallBack() {
        // 9 is past PlayState's entries, so the result falls back to IDLE; an empty source parses
        // to NONE, and a known one keeps its source.
        assertEquals(PlayState.IDLE, PlayState.fromOrdinal(9))
        assertEquals(MusicPlaybackLaunchContext.NONE, MusicPlaybackLaunchContext.parse(""))
        assertEquals("catalog", MusicPlaybackLaunchContext.parse("catalog").source)
    }
}
