package bridges

import shared.HintManager

/** The app's one-time hints as the feature screens reach them. */
class HintsBridge private constructor() {
    fun getHintsManager(): HintManager.Hints = HintManager.get().hints()

    fun hints(): HintManager.Hints = getHintsManager()

    val hints: HintManager.Hints
        get() = getHintsManager()

    companion object {
        private val INSTANCE = HintsBridge()

        fun get(): HintsBridge = INSTANCE
    }
}
