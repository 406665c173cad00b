/*
 * The outer adapter gives either one row or none, and that row hosts a horizontal list driven by
 * the inner OwnersAdapter. Both adapters read the StoriesCallback for the section on every call
 * rather than keeping a copy. A listener added at construction refreshes both whenever the
 * callback's stories change, so the row appears, disappears or updates with them.
 */
package xsna

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.stat.scheme.SchemeStat

/**
 * The stories row of a list: a title when [titleFactory] gives one, then the owners of the
 * stories of [section] side by side; a tap on one opens the viewer from that owner's stories on.
 * The row shows only while the section has stories.
 */
class StoriesBlockAdapter(
    private val section: String?,
    val onlyNewsProgress: Boolean,
    private val postNavigationViewEntryPoint: SchemeStat.TypeStoryViewItem.ViewEntryPoint,
    private val storyViewSessionId: String,
    private val callback: StoriesCallback,
    private val titleFactory: () -> String?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val owners = OwnersAdapter()

    /**
     * The outer refresh covers the row's presence and title, and the inner one covers the owner
     * list.
     */
    init {
        callback.addListener {
            notifyDataSetChanged()
            owners.notifyDataSetChanged()
        }
    }

    /**
     * An unknown section gives an empty list from getStories, so it counts 0 items like an empty
     * one.
     */
    override fun getItemCount(): Int = if (callback.getStories(section).isEmpty()) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(TextView(context))
            addView(RecyclerView(context).apply {
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                adapter = owners
            })
        }
        return object : RecyclerView.ViewHolder(row) {}
    }

    /**
     * Child 0 is the TextView added first in onCreateViewHolder. The title is read again from
     * titleFactory on each bind, and null hides it.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val title = (holder.itemView as LinearLayout).getChildAt(0) as TextView
        val text = titleFactory()
        title.text = text
        title.visibility = if (text == null) android.view.View.GONE else android.view.View.VISIBLE
    }

    private inner class OwnersAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = callback.getStories(section).size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val view = holder.itemView as TextView
            view.text = callback.getStories(section)[position].containerName
            // The position is read at tap time rather than at bind, so it follows the item if it
            // has moved since then.
            view.setOnClickListener {
                callback.onStoryClick(view.context, section, holder.bindingAdapterPosition, postNavigationViewEntryPoint, storyViewSessionId)
            }
        }
    }
}
