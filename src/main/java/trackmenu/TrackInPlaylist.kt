package trackmenu

import playlists.PlaylistModel

/** A track and the list it plays in: its place there, from 0; -1 when the list no longer holds it. */
class TrackInPlaylist<T>(val track: T, private val playlist: PlaylistModel.PlaylistSource<T>) {
    fun position(): Int = playlist.items().indexOf(track)

    fun size(): Int = playlist.items().size
}
