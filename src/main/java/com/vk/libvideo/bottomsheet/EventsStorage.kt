package com.vk.libvideo.bottomsheet

/** Hands the player's settings choices back to the player screen. */
object EventsStorage {
    /** Told the id of the setting row the user picked (R.id.video_quality, ...). */
    fun interface Callback {
        fun onValueSelected(id: Int)
    }
}
