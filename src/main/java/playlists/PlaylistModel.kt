package playlists

/** A list of tracks the player plays from. */
class PlaylistModel {
    /** Gives the list's tracks as they stand now. */
    fun interface PlaylistSource<T> {
        fun items(): List<T>
    }
}
