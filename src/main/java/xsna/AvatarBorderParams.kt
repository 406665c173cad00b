package xsna

/** An avatar's border: whether it shows, its width in pixels (null: the view's own) and its [options]. */
class AvatarBorderParams(
    val borderWidth: Float? = null,
    val isBorderVisible: Boolean = false,
    val options: Options = Options(),
) {
    /** How much the border scales the avatar down inside it (null: not at all). */
    class Options(val scale: Float? = null)
}
