package xsna

/** Something shown with the track code the server gave it, which its reports carry back. */
interface TrackCodeProvider {
    fun getTrackCode(): String?
}
