/*
 * Shows a blank full-width row, 16 dp high, for each visible footer item.
 */
package xsna

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** The bookmarks list's closing gap, shown while the item says so. */
class FooterAdapter : ItemsAdapter<FaveFooterItem, RecyclerView.ViewHolder>() {

    /**
     * Hidden items count as absent, so with none visible the footer takes no rows.
     */
    override fun getItemCount(): Int = items.count { it.visible }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(View(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dimens.dpToPx(16))
        }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
}
