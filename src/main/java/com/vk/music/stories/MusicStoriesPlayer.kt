package com.vk.music.stories

import com.vk.music.common.MusicServiceLocator
import com.vk.music.player.PlayerModel

/** The story music picker's preview player: the app's player. */
class MusicStoriesPlayer(model: PlayerModel = MusicServiceLocator.playerModel()) : PlayerModel by model
