package sheets

/** How a sheet opens: its title, and whether it opens expanded. */
class SheetStyle(val title: CharSequence?, val expanded: Boolean) {
    companion object {
        @JvmStatic
        fun create(title: CharSequence?, expanded: Boolean) = SheetStyle(title, expanded)
    }
}
