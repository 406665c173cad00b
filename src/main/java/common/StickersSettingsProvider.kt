/*
 * Holds the sticker settings the app registers, for the keyboard to read; get throws
 * IllegalStateException until set has been called.
 */
package common

/** Sticker settings the keyboard reads. */
interface StickersSettings {
    fun isSettingsEnabled(): Boolean
}

object StickersSettingsProvider {

    @Volatile
    private var settings: StickersSettings? = null

    @JvmStatic
    fun set(settings: StickersSettings) {
        this.settings = settings
    }

    @JvmStatic
    fun get(): StickersSettings = settings ?: throw IllegalStateException("StickersSettings is not set")
}
