package likes

/** Something the viewer likes or unlikes (a post): its counter follows. */
interface Likable {
    fun setLiked(liked: Boolean)
}
