package reactions

import android.content.Context
import com.vk.dto.newsfeed.entries.Post
import com.vk.dto.reactions.ReactionMeta
import reactionsui.ReactionableViewHolder

/** An item (a post) that can be liked, and the grid item it is shown in. */
class ReactionsModel(val item: Any?, val referrer: Any?)

/** The viewer's like of an item as picked, and whether it differs from what the item had. */
class ReactionState(val isLiked: Boolean, val isChanged: Boolean)

object ReactionStates {
    fun create(item: Any?, metaInfo: ReactionMeta?, isLiked: Boolean): ReactionState =
        ReactionState(isLiked, (item as? Post)?.isLiked != isLiked)
}

/** The screen's side of the like button: makes the picked state and acts on it. */
interface ReactionsCallback {
    fun onReactionSelected(
        context: Context,
        reactionsModel: ReactionsModel,
        metaInfo: ReactionMeta?,
        itemState: ReactionState,
        canChangeReaction: Boolean,
        viewHolder: ReactionableViewHolder
    )

    fun createState(reactionsModel: ReactionsModel, metaInfo: ReactionMeta?, isLiked: Boolean): ReactionState
}

/** The like button of the grid's holders: a tap turns the viewer's like of the item over. */
class ReactionsHelper(private val listener: ReactionsCallback) {
    fun onLikeClick(context: Context, model: ReactionsModel, holder: ReactionableViewHolder) {
        val liked = (model.item as? Post)?.isLiked ?: return
        val state = listener.createState(model, null, !liked)
        listener.onReactionSelected(context, model, null, state, true, holder)
        holder.onReactionChanged(state)
    }
}
