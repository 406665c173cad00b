package xsna

/**
 * What the photo albums screen asks of its feature.
 */
sealed class AlbumsAction {
    /** Loads the albums (again, after a failed load or to refresh). */
    object Load : AlbumsAction()
}
