package xsna

/**
 * A screen that picks how the soft keyboard sits over it (-1 leaves the host's mode).
 */
interface SoftInputModeProvider {
    fun getSoftInputMode(): Int
}
