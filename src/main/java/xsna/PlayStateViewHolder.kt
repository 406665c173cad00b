package xsna

/** A list item that shows whether its track is the one playing. */
interface PlayStateViewHolder {
    fun updatePlayState()
}
