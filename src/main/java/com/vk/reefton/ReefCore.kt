package com.vk.reefton

/** The part of Reef that all its instances share; the first instance creates and initializes it. */
class ReefCore(private val deps: ReefDependencies) {

    @Volatile
    var isInitialized: Boolean = false
        private set

    fun initialize() {
        if (isInitialized) return
        isInitialized = true
        deps.logger().debug("Reef core initialized")
    }
}
