package xsna

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.vk.core.util.Screen
import com.vk.ecomm.common.communities.servicerating.presentation.rating.ui.skeleton.CommunityServiceRatingCriteriaSkeletonView
import com.vk.im.R

/** A placeholder row of a skeleton list. */
sealed class SkeletonItem

/** The placeholder of a screen's header: one wide block. */
class SkeletonHeaderItem : SkeletonItem()

/** The placeholder of a summary: a short block. */
class SkeletonSummaryItem : SkeletonItem()

/** The placeholder of a list of [count] criteria. */
class SkeletonListItem(val count: Int) : SkeletonItem()

/** Shows the placeholder rows of a loading screen. */
class SkeletonAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<SkeletonItem> = emptyList()

    fun setItems(items: List<SkeletonItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = when (val item = items[viewType]) {
            is SkeletonListItem -> CommunityServiceRatingCriteriaSkeletonView(parent.context, null).apply { addSkeletons(item.count) }
            is SkeletonHeaderItem -> block(parent, Screen.dp(48))
            is SkeletonSummaryItem -> block(parent, Screen.dp(24))
        }
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(view) {}
    }

    private fun block(parent: ViewGroup, height: Int): View = View(parent.context).apply {
        setBackgroundResource(R.drawable.skeleton_block)
        minimumHeight = height
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
}
