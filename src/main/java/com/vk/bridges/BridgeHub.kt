package com.vk.bridges

/**
 * The bridges through which one part of the app reaches another's screens. The part that holds the
 * screens sets its bridge when it starts.
 */
object BridgeHub {
    @JvmStatic
    lateinit var music: MusicBridge
}
