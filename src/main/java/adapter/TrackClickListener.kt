package adapter

/** Told of a click on a track row: its adapter position and the action (0 plays the list, else a preview). */
fun interface TrackClickListener {
    fun onTrackClicked(position: Int, action: Int)
}
