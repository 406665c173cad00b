package screen

/** A screen that closes on back, with or without its closing animation. */
interface Closeable {
    fun handleBack(animated: Boolean)

    fun closeScreen() = handleBack(false)
}
