/*
 * Binds a profile content item to a horizontal RecyclerView of narrative covers with titles, and
 * forwards item clicks to the content listener together with the full current list. bind submits
 * the narratives and then invalidates decorations, because the spacing decoration derives its gap
 * from the item count; detach and recycle submit an empty list. With exactly four items, scrolling
 * is off and the gaps are computed to fill the row evenly. With any other count, a fixed negative
 * gap is used and scrolling stays on.
 */
package com.vk.profile.core.content.narratives

import adapters.MediaAdapter
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.extensions.setHeight
import com.vk.dto.narratives.Narrative
import com.vk.im.R
import com.vk.narratives.core.NarrativeCoverView
import com.vk.profile.core.content.adapter.ProfileContentItem
import contentadapter.ContentAdapter
import contentholders.ProfileContentHolder
import common.dpToPx
import coreext.viewById
import holders.ProfileItemHolder
import java.lang.ref.WeakReference
import narrativeinfo.NarrativeItemInfo
import viewext.find
import viewext.setOnClick

class NarrativesViewHolder(view: View, contentAdapterCallback: ContentAdapter.Callback, private val listener: ContentAdapter.Listener) : ProfileContentHolder<ProfileContentItem.Narratives>(view, contentAdapterCallback) {

    private val recyclerView = viewById<RecyclerView>(R.id.narratives_list)
    private val adapter = NarrativesAdapter()

    init {
        recyclerView.adapter = adapter
        recyclerView.layoutManager = object : LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false) {
            override fun canScrollHorizontally(): Boolean {
                // Scrolling is disabled only for exactly four items, which the spacing decoration
                // spreads to fit the width; three or five items remain scrollable.
                return adapter.itemCount != PROFILE_NARRATIVES_VISIBLE_COUNT
            }
        }
        // The narrative item width is passed as spacing, and the count is read lazily so the
        // decoration follows later submissions.
        recyclerView.addItemDecoration(SpacingDecoration(recyclerView.resources.getDimension(R.dimen.profile_narrative_width).toInt(), { adapter.itemCount }))
    }

    override fun onDetach(item: ProfileContentItem.Narratives) {
        adapter.submitItems(emptyList())
    }

    override fun onRecycle(item: ProfileContentItem.Narratives) {
        adapter.submitItems(emptyList())
    }

    override fun bind(item: ProfileContentItem.Narratives) {
        adapter.submitItems(item.narratives.narratives)
        // RecyclerView keeps item offsets until decorations are invalidated, so they must be
        // recomputed whenever the count switches between fitted and default spacing.
        recyclerView.invalidateItemDecorations()
    }

    companion object {
        private const val PROFILE_NARRATIVES_VISIBLE_COUNT = 4
    }

    private inner class NarrativesAdapter : MediaAdapter<Narrative, NarrativeHolder>() {

        override fun onBindViewHolder(holder: NarrativeHolder, position: Int) {
            holder.bindItem(itemAt(position))
        }

        override fun onCreateViewHolder(group: ViewGroup, viewType: Int): NarrativeHolder {
            return NarrativeHolder(LayoutInflater.from(group.context).inflate(R.layout.profile_narrative_item, group, false))
        }
    }

    private inner class NarrativeHolder(view: View) : ProfileItemHolder<Narrative>(view) {

        private val coverView = view.find<NarrativeCoverView>(R.id.narrative_cover)
        private val titleView = view.find<TextView>(R.id.narrative_title)

        init {
            // Reports the holder's currently bound item, every item in the adapter, and a weak
            // reference to the clicked view.
            itemView.setOnClick { clickedView ->
                listener.onNarrativeClick(NarrativeItemInfo.of(item.id), adapter.currentItems(), WeakReference(clickedView))
            }
            coverView.allowReduceBorderSize = false
        }

        override fun onBind(item: Narrative) {
            coverView.borderType = NarrativeCoverView.BorderType.BLUE
            coverView.showNarrative(item)

            titleView.text = item.title

            adjustHeight()
        }

        /**
         * Measures the item with an exact zero width and unbounded height, then pins its layout
         * height to the measured result.
         */
        private fun adjustHeight() = with(itemView) {
            measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            setHeight(measuredHeight)
        }
    }

    private inner class SpacingDecoration(private val spacing: Int, private val countSupplier: () -> Int) : RecyclerView.ItemDecoration() {

        /**
         * Minus 4 dp converted to pixels, so for counts other than four each later item is pulled
         * 4 dp toward its left neighbour.
         */
        private val defaultSpacing = dpToPx(-4)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // The first item gets no left offset; each later item is shifted by spacingValue.
            outRect.left = if (parent.getChildAdapterPosition(view) > 0) spacingValue else 0
        }

        // With exactly the visible count, spread the items evenly over the available width
        private val spacingValue: Int
            get() = when (countSupplier()) {
                // Example: a measured width of 400 px, paddings of 16 px each and an item width of
                // 80 px give 400 − 32 − 320 = 48 px, which is split over the 3 gaps into 16 px
                // each.
                PROFILE_NARRATIVES_VISIBLE_COUNT -> {
                    val availableWidth = recyclerView.measuredWidth - (recyclerView.paddingStart + recyclerView.paddingEnd) - spacing * PROFILE_NARRATIVES_VISIBLE_COUNT
                    availableWidth / (PROFILE_NARRATIVES_VISIBLE_COUNT - 1)
                }
                else -> defaultSpacing
            }
    }
}
