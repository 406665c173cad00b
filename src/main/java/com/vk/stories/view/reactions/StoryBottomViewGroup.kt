/*
 * Builds the bottom bar of a story screen from a layout: a RecyclerView of action items plus a
 * separate like button. The init block wires one StoryActionBinder around the recycler, gives it
 * and this view to a StoryBottomPresenter, and gives both to the adapter, so the presenter and the
 * rows share the same binder. Callers pass stories in through bind and bindStory, and the anchor
 * getters search the adapter's current holders by item type. Visibility changes go to the
 * callbacks stored by bind.
 */
package com.vk.stories.view.reactions

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.stories.model.StoriesContainer
import com.vk.dto.stories.model.StoryEntry
import com.vk.core.extensions.setOnClick
import com.vk.core.extensions.setVisible
import com.vk.im.R
import shared.LikeAnimator
import shared.StoryActionAdapter
import shared.StoryActionBinder
import shared.StoryActionItem
import shared.StoryBottomCallbacks
import shared.StoryBottomPresenter
import xsna.ToastUtils

@SuppressLint("ClickableViewAccessibility")
class StoryBottomViewGroup @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private val recycler: RecyclerView
    private val likeButton: ImageView
    private val actionBinder: StoryActionBinder
    private val adapter: StoryActionAdapter<StoryActionItem>
    private val presenter: StoryBottomPresenter

    /**
     * The order matters: the binder needs the recycler already found, and the adapter needs the
     * presenter already built.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.story_bottom_view_group, this)
        recycler = findViewById(R.id.actions_list)
        likeButton = findViewById(R.id.like_button)
        actionBinder = StoryActionBinder(context, recycler)
        presenter = StoryBottomPresenter(this, actionBinder)

        adapter = StoryActionAdapter(presenter, actionBinder)
        recycler.adapter = adapter
    }

    fun bindStory(story: StoryEntry) {
        presenter.updateStory(story)
    }

    /**
     * Description, background and icon are always switched together, so the accessibility text
     * matches the drawn state.
     */
    fun applyLikeState(button: ImageView, isLiked: Boolean) {
        if (isLiked) {
            button.contentDescription = button.context.getString(R.string.like_active_description)
            button.setBackgroundResource(R.drawable.like_background_active)
            button.setImageResource(R.drawable.like_icon_active)
        } else {
            button.contentDescription = button.context.getString(R.string.like_inactive_description)
            button.setBackgroundResource(R.drawable.like_background_inactive)
            button.setImageResource(R.drawable.like_icon_inactive)
        }
    }

    fun showToast() {
        ToastUtils.show(R.string.story_bottom_toast)
    }

    /**
     * Returns the item view of the first holder whose bound item is AddToNarrative, or null when
     * getHolders yields no such holder.
     */
    fun getAddToNarrativeAnchor(): View? = StoryActionAdapter.getHolders(adapter)
        .firstOrNull { it.getBoundItem() is StoryActionItem.Action.Button.AddToNarrative }
        ?.itemView

    // Falls back to the alternative reply action when no primary reply action is shown.
    fun getReplyAnchor(): View? = StoryActionAdapter.getHolders(adapter)
        .firstOrNull { it.getBoundItem() is StoryActionItem.Action.Button.Reply.Primary }
        ?.itemView ?: StoryActionAdapter.getHolders(adapter)
        .firstOrNull { it.getBoundItem() is StoryActionItem.Action.Button.ReplyAlternative }
        ?.itemView

    /**
     * Same lookup as the other anchors, matched on the Share item, and also null when none is
     * found.
     */
    fun getSharingAnchor(): View? = StoryActionAdapter.getHolders(adapter)
        .firstOrNull { it.getBoundItem() is StoryActionItem.Action.Button.Share }
        ?.itemView

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The presenter is told after the view has finished its own detach handling.
        presenter.onDetached()
    }

    // This view handles no touches itself; its children still receive them
    override fun onTouchEvent(event: MotionEvent?): Boolean = false

    /**
     * The scroll and decoration refresh are posted so they run after the new items are handed to
     * the adapter. Refreshing the decorations makes the spacing get worked out again for the new
     * list.
     */
    fun setActionItems(newItems: List<StoryActionItem>) {
        adapter.setItems(newItems)
        post {
            recycler.scrollToPosition(0)
            recycler.invalidateItemDecorations()
        }
    }

    /**
     * Kept only for setVisibleToUser; it stays null until bind, so visibility changes before then
     * are dropped.
     */
    private var actionCallbacks: StoryBottomCallbacks? = null

    fun bind(callbacks: StoryBottomCallbacks, stories: StoriesContainer, story: StoryEntry) {
        presenter.bind(callbacks, stories, story)
        actionCallbacks = callbacks
    }

    fun setVisibleToUser(visibleToUser: Boolean) {
        if (visibleToUser) {
            actionCallbacks?.onVisible()
        } else {
            actionCallbacks?.onHidden()
        }
    }

    /**
     * The click handler captures the liked value given in this call. For example, with liked=false
     * a click shows the active state, animates toward liked and sends true to the presenter.
     */
    fun updateLikeButton(hasLike: Boolean, liked: Boolean) {
        likeButton.setVisible(hasLike)

        applyLikeState(likeButton, liked)
        likeButton.setOnClick {
            applyLikeState(likeButton, !liked)
            LikeAnimator.animateLike(likeButton, likeButton, !liked, true, 1.25F)
            presenter.onLikeClick(!liked)
        }
    }
}
