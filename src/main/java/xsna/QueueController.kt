package xsna

import com.vk.music.player.PlayerModel

/** Moves through the player's queue. */
class QueueController(private val model: PlayerModel) {
    fun hasNext(): Boolean = model.hasNext()

    fun next() = model.next()

    fun previous() = model.previous()
}
