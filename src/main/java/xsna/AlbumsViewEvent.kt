package xsna

/** What the user does on the community market albums screen. */
sealed class AlbumsViewEvent {
    object Init : AlbumsViewEvent()

    object Refresh : AlbumsViewEvent()

    object MenuClick : AlbumsViewEvent()

    object SearchClick : AlbumsViewEvent()
}
