package xsna

/** The colours of a loading skeleton. */
object SkeletonColors {
    /** Colour resources of the skeleton's parts and the paddings around it. */
    data class Config(
        val background: Int,
        val foreground: Int,
        val horizontalPadding: Int,
        val verticalPadding: Int,
        val highlight: Int,
        val shimmerStart: Int,
        val shimmerEnd: Int,
    )
}
