package xsna

import com.vk.music.player.PlayerModel

/** The app's music player as the audio bridge hands it out. */
interface MusicPlayer : PlayerModel
