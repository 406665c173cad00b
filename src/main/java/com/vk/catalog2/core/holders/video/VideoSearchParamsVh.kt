/*
 * Drives a video search filter panel. It inflates a layout holding a parameters summary, opens a
 * bottom sheet in which the shared filter is edited, and shows or hides the summary depending on
 * whether the filter differs from its default. After the filter changes, requestReload is invoked
 * so the caller can rerun the search. Each time the summary is shown or hidden, callback receives
 * filter.isDefault(), and the results view gets bottom padding equal to the panel height, or zero.
 * createView must run first, since it sets the lateinit ctx and searchParams.
 */
package com.vk.catalog2.core.holders.video

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.catalog2.core.R
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.holders.search.SearchFilterHolder
import com.vk.catalog2.core.ui.view.CatalogSearchParametersView
import com.vk.catalog2.video.VideoFilterView
import com.vk.catalog2.video.VideoSearchFilter
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.core.dialogs.bottomsheet.ModalDialogInterface
import com.vk.core.serialize.Serializer
import com.vk.core.util.toActivity
import com.vk.extensions.findView
import com.vk.extensions.setVisible
import androidx.core.view.updatePadding

class VideoSearchParamsVh(
    private val resultsViewProvider: () -> View,
    private val requestReload: () -> Unit,
    private val filter: VideoSearchFilter
) : SearchFilterHolder {

    private lateinit var ctx: Context
    private lateinit var searchParams: CatalogSearchParametersView
    /**
     * Holds the open sheet so that onDestroy or the positive button can dismiss it; it is null
     * when no sheet is open.
     */
    private var bottomSheet: ModalBottomSheet? = null

    override var callback: ((Boolean) -> Unit)? = null

    override fun createView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.catalog2_video_search_filter, parent, false)
        ctx = view.context

        searchParams = view.findView(R.id.search_parameters_view)
        // Closing the summary resets the filter through hideParams, then reloads with the reset
        // filter.
        searchParams.setOnCloseClickListener(View.OnClickListener {
            hideParams()
            requestReload()
        })

        // A filter that is already non-default at creation shows its summary right away.
        if (!filter.isDefault()) {
            showParams()
        }

        return view
    }

    override fun isActive(): Boolean = filter.isDefault()

    override fun setBlock(block: UIBlock) {
        // do nothing
    }

    override fun onDestroy() {
        dismissSheet()
    }

    override fun showFilters() {
        // Without an activity reachable from ctx, no sheet is built and the call has no effect.
        val activity = ctx.toActivity()
        if (activity != null) {
            val filterView = VideoFilterView(activity)
            filterView.bind(filter)

            bottomSheet = ModalBottomSheet.Builder(activity)
                .setContentView(filterView)
                .setTitle(R.string.video_catalog_filters)
                .setPositiveButton(
                    R.string.video_catalog_filters_show_results,
                    object : ModalDialogInterface.OnClickListener {
                        override fun onClick(which: Int) {
                            // Copies the sheet's choices into the shared filter before the summary
                            // and the reload read it.
                            filterView.applyTo(filter)
                            updateParamsVisibility()
                            requestReload()
                            bottomSheet?.dismiss()
                            bottomSheet = null
                        }
                    })
                .show()
        }
    }

    fun dismissSheet() {
        // With no sheet open, this only clears the field.
        bottomSheet?.dismissAllowingStateLoss()
        bottomSheet = null
    }

    fun showParams() {
        val activity = ctx.toActivity()
        if (activity != null) {
            val params = filter.buildSummary(activity)
            searchParams.setParameters(params)
            searchParams.setVisible(true)
            callback?.invoke(filter.isDefault())
            // While the summary is shown, the bottom padding equals the panel height; hideParams
            // sets it back to 0.
            resultsViewProvider().updatePadding(bottom = searchParams.panelHeight)
        }
    }

    override fun setVisible(visible: Boolean) {
        // Hiding goes through hideParams, so it also resets the filter rather than only hiding the
        // panel.
        if (visible) {
            updateParamsVisibility()
        } else {
            hideParams()
        }
    }

    private fun updateParamsVisibility() {
        if (!filter.isDefault()) {
            showParams()
        } else {
            hideParams()
        }
    }

    private fun hideParams() {
        // The reset happens before the callback, so callback reports isDefault() of the already
        // reset filter.
        filter.reset()
        searchParams.setVisible(false)
        callback?.invoke(filter.isDefault())
        resultsViewProvider().updatePadding(bottom = 0)
    }

    /**
     * Wraps a nullable filter for Serializer streaming; equality and hash follow the filter, and a
     * null filter hashes to 0.
     */
    private class VideoParamsState(private val filter: VideoSearchFilter?) :
        Serializer.StreamParcelableAdapter() {

        /**
         * Reads the filter with VideoSearchFilter's class loader, mirroring the single
         * writeStreamParcelable call in serializeTo.
         */
        constructor(s: Serializer) : this(s.readStreamParcelable<VideoSearchFilter>(VideoSearchFilter::class.java.classLoader))

        override fun serializeTo(s: Serializer) {
            s.writeStreamParcelable(filter)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VideoParamsState) return false
            if (filter != other.filter) return false
            return true
        }

        override fun hashCode(): Int = filter?.hashCode() ?: 0

        override fun toString(): String = "VideoParamsState(filter=$filter)"

        companion object {
            @JvmField
            val CREATOR: Serializer.Creator<VideoParamsState> =
                object : Serializer.Creator<VideoParamsState> {
                    // Rebuilds the state through the Serializer constructor.
                    override fun createFromSerializer(s: Serializer) = VideoParamsState(s)

                    override fun newArray(size: Int) = arrayOfNulls<VideoParamsState>(size)
                }
        }
    }
}
