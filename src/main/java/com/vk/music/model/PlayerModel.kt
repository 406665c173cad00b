package com.vk.music.model

/** The app's player as a screen holds it: it tells the screen's listeners each change of the player. */
interface PlayerModel : com.vk.music.player.PlayerModel {
    fun addListener(listener: Listener)
    fun removeListener(listener: Listener)

    /** Drops the listeners with the screen. */
    fun release()

    interface Listener {
        fun onChanged()

        /** A listener that hears nothing until [onChanged] is overridden. */
        open class Stub : Listener {
            override fun onChanged() {}
        }
    }
}
