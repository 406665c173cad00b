package xsna

import android.view.ViewGroup

/** Makes the cells of the friends lists. */
fun interface FriendsCellFactory {
    fun create(parent: ViewGroup): FriendProfileViewHolder
}
