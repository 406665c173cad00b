/*
 * Builds the birthday friends screen from one inflated layout and switches among four mutually
 * exclusive states (spinner, list, empty text, load failure) through show, which makes one of them
 * visible and hides the rest. The send-failure bar, the send button and the counter are toggled on
 * their own, outside that switch. The host wires the toolbar, check listener, retry and send
 * actions through the setup methods. The list displays the adapter's items only after
 * setupRecyclerView attaches the adapter and a layout manager.
 */
package com.vk.stories.editor.birthdays.friends

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.im.R
import xsna.ContextDrawables
import xsna.FriendCheckListener
import xsna.FriendItem
import xsna.RetryClickListener

/**
 * The birthday friends screen's view: the toolbar, the friends with their check boxes, the
 * loading, failed and empty states, a bar for a failed send, and the count of picked friends
 * beside the send button.
 */
class StoryBirthdayFriendsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val toolbar: Toolbar
    private val list: RecyclerView
    private val progress: View
    private val empty: TextView
    private val error: View
    private val errorBar: View
    private val counter: TextView
    private val button: View
    /**
     * One adapter lives as long as the view: setItems swaps its list, and setupRecyclerView gives
     * it the listener.
     */
    private val adapter = FriendsAdapter()

    init {
        orientation = VERTICAL
        // attachToRoot is true, so the layout's children go straight into this LinearLayout, which
        // the findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.story_birthday_friends_view, this, true)
        toolbar = findViewById(R.id.toolbar)
        list = findViewById(R.id.list)
        progress = findViewById(R.id.progress)
        empty = findViewById(R.id.empty)
        error = findViewById(R.id.error)
        errorBar = findViewById(R.id.error_bar)
        counter = findViewById(R.id.counter)
        button = findViewById(R.id.button)
        // Starting state: the failure bar is hidden and the spinner shows until the host calls
        // showContent, showLoadFailed or setupEmptyData.
        showErrorState(false)
        showLoading()
    }

    fun getRecyclerView(): RecyclerView = list

    fun setupToolbar(title: String, @DrawableRes navigationIcon: Int, onNavigation: OnClickListener) {
        toolbar.title = title
        toolbar.navigationIcon = ContextDrawables.get(context, navigationIcon)
        toolbar.setNavigationOnClickListener(onNavigation)
    }

    fun setupRecyclerView(listener: FriendCheckListener) {
        adapter.listener = listener
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
    }

    fun setupRetryButton(listener: RetryClickListener) {
        // The retry view is looked up on each call rather than kept in a field, and calling again
        // replaces the previous listener.
        findViewById<View>(R.id.retry).setOnClickListener { listener.onRetryClick() }
    }

    fun setupButtonOnClick(listener: OnClickListener) {
        button.setOnClickListener(listener)
    }

    /** The bar that tells a send failed. */
    fun showErrorState(show: Boolean) {
        errorBar.visibility = if (show) VISIBLE else GONE
    }

    fun setButtonVisible(visible: Boolean) {
        button.visibility = if (visible) VISIBLE else GONE
    }

    fun showLoading() = show(progress)

    fun showContent() = show(list)

    fun showLoadFailed() = show(error)

    fun setupEmptyData(text: String) {
        empty.text = text
        show(empty)
    }

    fun setItems(items: List<FriendItem>) {
        adapter.items = items
        // Every row is rebound because a new list comes with no diff, and each bind reads
        // item.checked again.
        adapter.notifyDataSetChanged()
    }

    /** The count of picked friends; nothing while none is picked. */
    fun setupCounter(count: Int) {
        // getQuantityString picks the plural form from count and formats it with count as well, so
        // 3 gives the form for 3 filled with 3; zero or below clears the text.
        counter.text = if (count > 0) resources.getQuantityString(R.plurals.birthday_friends_selected, count, count) else ""
    }

    private fun show(state: View) {
        // Only these four views are switched, compared by identity; errorBar, counter and button
        // keep whatever visibility they had.
        for (v in listOf(list, progress, empty, error)) {
            v.visibility = if (v === state) VISIBLE else GONE
        }
    }

    private class FriendsAdapter : RecyclerView.Adapter<FriendsAdapter.Holder>() {
        var items: List<FriendItem> = emptyList()
        var listener: FriendCheckListener? = null

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.story_birthday_friend_item, parent, false) as CheckBox)

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            // The old listener is removed first; otherwise setting isChecked on a recycled box
            // would report the previous row's item as changed.
            holder.check.setOnCheckedChangeListener(null)
            holder.check.text = item.profile.fullName
            holder.check.isChecked = item.checked
            // The lambda captures the item of this bind, so a tap reports that item; the adapter
            // itself never changes item.checked.
            holder.check.setOnCheckedChangeListener { _, checked -> listener?.onFriendChecked(item, checked) }
        }

        inner class Holder(val check: CheckBox) : RecyclerView.ViewHolder(check)
    }
}
