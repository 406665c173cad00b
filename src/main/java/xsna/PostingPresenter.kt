/*
 * Shows the posting item through one adapter of zero or one rows. suggest, count and visible are
 * the item's state, and each change rebinds the whole range. The user-loaded listener is
 * registered in onStart and removed in onDestroy, where the editor is closed as well. onStop only
 * keeps the draft.
 */
package xsna

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen
import com.vk.dto.newsfeed.SituationalSuggest
import com.vk.im.R
import com.vk.imageloader.view.VKCircleImageView

/**
 * The posting item of a feed ("What's new?"): the user's picture, the hint or the suggest shown in
 * its place, the count of kept drafts and the camera button. A tap opens the editor of
 * [postingRef]; the camera button hands [onStoryClick] the item's source.
 */
class PostingPresenter(
    private val contextProvider: () -> Context?,
    private val postingRef: PostingRef,
    private val onStoryClick: (String) -> Unit,
) {
    private val adapter = ItemAdapter()
    /**
     * Held in a field so the same lambda instance is both added and removed. PostingData keeps
     * listeners in a set, so repeated onStart calls add it only once.
     */
    private val userLoaded: () -> Unit = { adapter.notifyItemRangeChanged(0, adapter.itemCount) }
    private var suggest: SituationalSuggest? = null
    private var visible = true

    val items: List<RecyclerView.Adapter<*>> = listOf(adapter)

    /**
     * Setting it rebinds the row. While the item is hidden the item count is 0, so the notified
     * range is empty.
     */
    var count: Int = 0
        set(value) {
            field = value
            adapter.notifyItemRangeChanged(0, adapter.itemCount)
        }

    fun onStart() {
        Dependencies.get().postingData().addListener(userLoaded)
    }

    fun onStop() {
        postingRef.keepDraft()
    }

    fun onDestroy() {
        Dependencies.get().postingData().removeListener(userLoaded)
        postingRef.close()
    }

    fun showSuggest(suggest: SituationalSuggest) {
        this.suggest = suggest
        adapter.notifyItemRangeChanged(0, adapter.itemCount)
    }

    fun setVisible(visible: Boolean) {
        // Returning on an equal value keeps the insert and remove notifications in step with
        // getItemCount, which switches between 1 and 0 on this flag.
        if (this.visible == visible) return
        this.visible = visible
        if (visible) adapter.notifyItemInserted(0) else adapter.notifyItemRemoved(0)
    }

    private inner class ItemAdapter : RecyclerView.Adapter<ItemHolder>() {
        override fun getItemCount() = if (visible) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.posting_item, parent, false))

        override fun onBindViewHolder(holder: ItemHolder, position: Int) = holder.bind()
    }

    private inner class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val avatar: VKCircleImageView = view.findViewById(R.id.posting_avatar)
        private val hint: TextView = view.findViewById(R.id.posting_hint)
        private val drafts: TextView = view.findViewById(R.id.posting_drafts)

        init {
            // If the context provider gives null, the tap does nothing.
            view.setOnClickListener { contextProvider()?.let { postingRef.open(it) } }
            view.findViewById<View>(R.id.posting_camera).setOnClickListener { onStoryClick(postingRef.source) }
        }

        fun bind() {
            val user = Dependencies.get().postingData()
            // Picks the stored size that fits 36dp. Before the user is loaded, avatar is null and
            // a null url is loaded.
            avatar.load(user.avatar()?.getImageByWidth(Screen.dp(36))?.url)
            // A suggest's text replaces the default hint for as long as it is set.
            hint.text = suggest?.text ?: itemView.context.getString(R.string.posting_whats_new)
            // With count 0 the drafts line is hidden, but its text is still set.
            drafts.visibility = if (count > 0) View.VISIBLE else View.GONE
            // count is both the plural's quantity and its format argument, so 3 picks the plural
            // form for 3 and puts 3 into the text.
            drafts.text = itemView.resources.getQuantityString(R.plurals.posting_drafts, count, count)
        }
    }
}
