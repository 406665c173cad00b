/*
 * Renders a friend request cell whose state callbacks all funnel into the private show method.
 * createView inflates layoutRes, keeps its child views and registers this object as the click
 * listener of the cell, the avatar and the three buttons. Each state callback then picks the
 * status text and which buttons appear. shouldShowProgress reports inCellProgress, and onIdle,
 * onRemoveFriends and onRemoveFollowers turn on the progress view.
 */
package com.vk.catalog2.core.holders.friends

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.vk.catalog2.core.R
import com.vk.catalog2.core.blocks.UIBlockProfile
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.load

/**
 * The plain friend request cell: the person's avatar and name with accept and decline buttons;
 * after an answer the cell tells what was done and offers the step back (cancel the request) or a
 * report. [inCellProgress] shows a pending request in the cell rather than in a loading dialog.
 */
open class CompactFriendsRequestItemVhDefault(
    params: Params,
    @LayoutRes private val layoutRes: Int = R.layout.catalog_friends_request_compact,
    private val inCellProgress: Boolean = false,
) : CompactFriendsRequestItemVh(params) {

    /**
     * These fields are set only in createView; a callback that reaches show before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var avatar: VKImageView
    private lateinit var title: TextView
    private lateinit var subtitle: TextView
    private lateinit var addButton: TextView
    private lateinit var removeButton: TextView
    private lateinit var secondaryButton: TextView
    private lateinit var progress: View

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val view = inflater.inflate(layoutRes, container, false)
        itemView = view
        avatar = view.findViewById(R.id.avatar)
        title = view.findViewById(R.id.title)
        subtitle = view.findViewById(R.id.subtitle)
        addButton = view.findViewById(R.id.addButton)
        removeButton = view.findViewById(R.id.removeButton)
        secondaryButton = view.findViewById(R.id.secondaryButton)
        progress = view.findViewById(R.id.friends_request_progress)
        // One click handler receives taps on all five views.
        listOf(view, avatar, addButton, removeButton, secondaryButton).forEach { it.setOnClickListener(this) }
        return view
    }

    override fun shouldShowProgress() = inCellProgress

    override fun onDefaultState(currentBlock: UIBlockProfile) {
        // A friendStatus of 2 swaps the add and hide labels for accept and decline.
        val request = currentBlock.profile.friendStatus == 2
        show(
            currentBlock,
            null,
            add = if (request) R.string.catalog_accept else R.string.friends_request_add,
            remove = if (request) R.string.catalog_decline else R.string.friends_request_hide,
        )
    }

    /**
     * setFollow picks the status text; cancel is the only button left.
     */
    override fun positiveRequestUI(currentBlock: UIBlockProfile, setFollow: Boolean) {
        val context = itemView.context
        show(
            currentBlock,
            context.getString(if (setFollow) R.string.catalog_friend else R.string.friends_request_sent),
            secondary = R.string.friends_request_cancel,
        )
    }

    override fun onSuggestHidden(currentBlock: UIBlockProfile) {
        val context = itemView.context
        val declined = currentBlock.profile.friendStatus == 2
        show(
            currentBlock,
            context.getString(if (declined) R.string.catalog_request_declined else R.string.suggestHiddenMessage),
            secondary = if (currentBlock.profile.isReported) 0 else R.string.reportAction,
        )
    }

    override fun onFriendAdded(context: Context) {
        // Uses the stored currentBlock; with none bound the cell stays as it was.
        val block = currentBlock ?: return
        show(block, context.getString(R.string.friends_request_reported))
    }

    override fun onIdle(currentBlock: UIBlockProfile) = show(currentBlock, null, pending = true)

    override fun onRemoveFriends(currentBlock: UIBlockProfile) = show(currentBlock, null, pending = true)

    override fun onRemoveFollowers(currentBlock: UIBlockProfile) = show(currentBlock, null, pending = true)

    /** Shows the person with [status] under the name and the buttons whose texts are given (0 hides one). */
    private fun show(block: UIBlockProfile, status: String?, add: Int = 0, remove: Int = 0, secondary: Int = 0, pending: Boolean = false) {
        // Each call rewrites the text and every button's visibility, so a state never keeps
        // buttons from the one before; positiveRequestUI hides add and remove because they default
        // to 0.
        title.text = block.profile.fullName
        subtitle.text = status
        subtitle.visibility = if (status.isNullOrEmpty()) View.GONE else View.VISIBLE
        avatar.load(block.profile.photo)
        showButton(addButton, add)
        showButton(removeButton, remove)
        showButton(secondaryButton, secondary)
        // Progress shows only when pending is true, which only onIdle, onRemoveFriends and
        // onRemoveFollowers pass.
        progress.visibility = if (pending) View.VISIBLE else View.GONE
    }

    private fun showButton(button: TextView, text: Int) {
        // A hidden button keeps its previous text, since setText is skipped for 0.
        button.visibility = if (text == 0) View.GONE else View.VISIBLE
        if (text != 0) button.setText(text)
    }
}
