package xsna

/** A screen under a host's toolbar: the colour the toolbar takes behind it. */
interface ToolbarColorsProvider {
    fun getBackgroundColor(): Int
}
