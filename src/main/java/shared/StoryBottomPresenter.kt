package shared

import com.vk.app.AppContainer
import com.vk.dto.common.id.UserId
import com.vk.dto.stories.model.StoriesContainer
import com.vk.dto.stories.model.StoryEntry
import com.vk.newsfeed.api.requests.LikesAdd
import com.vk.newsfeed.api.requests.LikesDelete
import com.vk.newsfeed.impl.domain.model.AddLikeAction
import com.vk.newsfeed.impl.domain.model.LikableItemType
import com.vk.stories.view.reactions.StoryBottomViewGroup
import io.reactivex.disposables.CompositeDisposable
import xsna.LikableItemId

/**
 * Works out the actions under the story the viewer shows and sends its like. One's own story can
 * be added to a narrative; another's is answered with a story where the author allows it, else
 * with a message; every published story can be shared.
 */
class StoryBottomPresenter(private val view: StoryBottomViewGroup, private val binder: StoryActionBinder) {
    private var story: StoryEntry? = null
    private var callbacks: StoryBottomCallbacks? = null
    private val disposables = CompositeDisposable()

    fun bind(callbacks: StoryBottomCallbacks, stories: StoriesContainer, story: StoryEntry) {
        this.callbacks = callbacks
        updateStory(story)
    }

    fun updateStory(story: StoryEntry) {
        this.story = story
        view.setActionItems(actionsOf(story))
        view.updateLikeButton(story.canLike && !story.local, story.liked)
    }

    fun onActionClick(item: StoryActionItem) {
        val story = story ?: return
        callbacks?.onAction(item, story)
    }

    /** Shows [liked] at once and sends it; a refused like puts the button back and tells so. */
    fun onLikeClick(liked: Boolean) {
        val story = story ?: return
        story.liked = liked
        val request = if (liked) {
            LikesAdd(AddLikeAction(LikableItemType.STORY, LikableItemId(story.id.toLong()), UserId(story.ownerId.toLong()),
                accessKey = story.accessKey, trackCode = story.trackCode, triggerType = AddLikeAction.TriggerType.BUTTON))
        } else {
            LikesDelete(LikableItemType.STORY, UserId(story.ownerId.toLong()), story.id.toLong())
        }
        disposables.add(request.toUiObservable().subscribe({ count ->
            story.likesCount = count
            callbacks?.onLikeChanged(story)
        }, {
            story.liked = !liked
            if (this.story === story) {
                view.updateLikeButton(story.canLike, story.liked)
            }
            view.showToast()
        }))
    }

    fun onDetached() {
        disposables.clear()
    }

    private fun actionsOf(story: StoryEntry): List<StoryActionItem> {
        val items = ArrayList<StoryActionItem>()
        if (story.ownerId == AppContainer.get().uid) {
            items.add(StoryActionItem.Action.Button.AddToNarrative)
        } else if (story.canReply) {
            items.add(StoryActionItem.Action.Button.Reply.Primary)
        } else {
            items.add(StoryActionItem.Action.Button.ReplyAlternative)
        }
        if (!story.local && !story.deleted) {
            items.add(StoryActionItem.Action.Button.Share)
        }
        return items
    }
}
