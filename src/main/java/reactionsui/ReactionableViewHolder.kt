package reactionsui

import reactions.ReactionState

/** A holder with a like button: shows the state picked. */
interface ReactionableViewHolder {
    fun onReactionChanged(state: ReactionState)
}
