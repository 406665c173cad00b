package com.vk.music.player

import com.vk.dto.music.MusicTrack

/** The track the player has, with its place in the player's queue. */
class PlaybackTrack(val track: MusicTrack, val position: Int)
