package xsna

/** The sizes of an icon drawn over a placeholder. */
object IconSize {
    enum class Size(val dp: Int) {
        SMALL(24),
        MEDIUM(36),
        LARGE(56)
    }
}
