package common

import android.content.Context
import com.vk.dto.reactions.ReactionMeta

/** The reactions the app knows: their names and pictures; a reaction outside [reactions] is not shown. */
class NameFormatter(private val reactions: List<ReactionMeta>) {
    private fun meta(reactionId: Int) = reactions.firstOrNull { it.id == reactionId }

    fun isReactionAvailable(reactionId: Int): Boolean = meta(reactionId) != null

    fun getReactionName(context: Context, reactionId: Int): String =
        meta(reactionId)?.title ?: context.getString(R.string.reaction_unknown)

    /** The address of the reaction's picture that fits [size] pixels, null when it has none. */
    fun getImageUrl(reactionId: Int, size: Int): String? = meta(reactionId)?.getImageUrl(size)
}
