package xsna

/** A panel that the send bar shows in the system keyboard's place. */
enum class KeyboardPanel {
    EMOJI,
    STICKERS;

    interface Listener {
        fun onShown(force: Boolean, packType: KeyboardPanel?)
        fun onHidden(packType: KeyboardPanel?)
    }
}
