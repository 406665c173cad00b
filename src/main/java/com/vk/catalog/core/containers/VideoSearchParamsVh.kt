/*
 * Shows a panel under a catalog list that sums up the active video search filter and lets the user
 * clear it. The filter object lives in the presenter and is shared. Applying it writes its summary
 * into the panel, shows the panel, passes the filter to filterListener and pads the bottom of the
 * list by the panel height. Resetting does the reverse, and closing the panel also reloads the
 * container.
 */
package com.vk.catalog.core.containers

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.catalog.core.R
import com.vk.catalog.core.blocks.Block
import com.vk.catalog.core.presenters.SearchParamsPresenter
import com.vk.catalog.core.ui.view.CatalogSearchParametersView
import com.vk.catalog.video.VideoSearchFilter
import com.vk.core.dialogs.bottomsheet.BottomSheet
import com.vk.core.serialize.Serializer
import com.vk.core.util.getActivity
import com.vk.extensions.findView
import com.vk.extensions.setVisible
import com.vk.extensions.updatePadding

class VideoSearchParamsVh(
    private val container: ListContainer,
    private val presenter: SearchParamsPresenter,
    private val filterListener: (VideoSearchFilter) -> Unit
) : ContainerDelegate.ContainerCallbacks {

    /**
     * These are set only in createView. applyFilter and resetFilter read ctx or searchParams, so
     * calling either of them before createView throws UninitializedPropertyAccessException.
     */
    private lateinit var ctx: Context
    private lateinit var searchParams: CatalogSearchParametersView
    private var dialog: BottomSheet? = null

    override fun createView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.catalog_video_search_filter, parent, false)
        searchParams = view.findView(R.id.search_parameters_view)
        // The reset comes first, so the container reloads only after the filter is back at its
        // defaults and the listener has been told.
        searchParams.setOnCloseClickListener(View.OnClickListener {
            resetFilter()
            container.reload()
        })
        ctx = view.context
        // If the filter is no longer at its defaults when the view is rebuilt, its summary is
        // shown again at once. A default filter leaves the panel as it was inflated.
        if (presenter.filter.isDefault().not()) {
            applyFilter(presenter.filter)
        }
        return view
    }

    override fun bindBlock(block: Block) {
    }

    override fun release(){
        dismissDialog()
    }

    private fun dismissDialog() {
        dialog?.dismissAllowingStateLoss()
        dialog = null
    }

    private fun applyFilter(filter: VideoSearchFilter?) {
        val activity = ctx.getActivity()
        // Nothing happens when the context does not lead to an Activity or the filter is null,
        // because the summary is built from an Activity.
        if (activity != null && filter != null) {
            val summary = filter.buildSummary(activity)
            searchParams.setParameters(summary)
            searchParams.setVisible(true)
            filterListener(presenter.filter)
            // keep the last list items above the parameters panel
            container.recyclerView?.updatePadding(bottom = searchParams.panelHeight)
        }
    }

    fun resetFilter() {
        presenter.filter.reset()
        searchParams.setVisible(false)
        filterListener(presenter.filter)
        // The padding goes back to zero to match the hidden panel.
        container.recyclerView?.updatePadding(bottom = 0)
    }

    /**
     * Wraps a filter that may be null so it can be written to a Serializer and read back from it.
     * Two states are equal when their filters are equal, and a null filter hashes to 0.
     */
    private class VideoParamsState(private val filter: VideoSearchFilter?) : Serializer.StreamParcelableAdapter() {
        companion object {
            @JvmField
            val CREATOR = object : Serializer.Creator<VideoParamsState>() {
                override fun createFromSerializer(s: Serializer): VideoParamsState {
                    return VideoParamsState(s)
                }

                override fun newArray(size: Int): Array<VideoParamsState?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Reads back the single filter that writeToStream writes, using the filter class's class
         * loader.
         */
        constructor(s: Serializer) : this(s.readStreamParcelable<VideoSearchFilter>(VideoSearchFilter::class.java.classLoader))

        override fun writeToStream(s: Serializer) {
            s.writeStreamParcelable(filter)
        }

        override fun equals(other: Any?): Boolean {
            if (this !== other) {
                if (other is VideoParamsState) {
                    if (filter != other.filter)
                        return false
                } else
                    return false
            }
            return true
        }

        override fun hashCode(): Int {
            return filter?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "VideoParamsState(filter=$filter)"
        }
    }
}
