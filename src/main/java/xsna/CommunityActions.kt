package xsna

/**
 * The community screen's action buttons, which it shows or hides as a whole.
 */
interface CommunityActions {
    fun show()

    fun hide()
}
