package xsna

/** A text field that marks the mention under its cursor as selected. */
interface MentionsTextHost {

    /** The cursor moved to [position]; the mention there, if any, becomes the selected one. */
    fun onMentionsSelectionChanged(position: Int)
}
