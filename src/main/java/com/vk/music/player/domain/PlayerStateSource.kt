package com.vk.music.player.domain

import snapshot.PlayerSnapshot

/** Hands the player's latest snapshot to its observers: at once on [observe], then on each [push]. */
class PlayerStateSource {
    private val observers = ArrayList<(PlayerSnapshot) -> Unit>()
    private var last: PlayerSnapshot? = null

    fun observe(observer: (PlayerSnapshot) -> Unit) {
        observers.add(observer)
        last?.let(observer)
    }

    fun push(snapshot: PlayerSnapshot) {
        last = snapshot
        observers.toList().forEach { it(snapshot) }
    }
}
