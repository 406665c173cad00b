package insetsflags

/** Which of the window's insets a view keeps clear of. */
enum class InsetsMode {
    /** The system bars and the cutout on every side. */
    RESPECT_ALL,
}
