package modalconfig

/** How a sheet's content is laid out: scrolled inside the sheet or filling it. */
data class ContentConfig(val scrollable: Boolean)

/** A sheet whose own view scrolls its content. */
fun contentConfig(): ContentConfig = ContentConfig(false)
