/*
 * Opens one catalog section from its Builder arguments and shows it in a SectionVh made anew for
 * each view. With a VkCatalogConfiguration, the holder of the catalog's section list takes the
 * plain list's place. Otherwise load sends catalog.getSection, and show fills BlocksAdapter with
 * the titled blocks, or showError shows a retry. Each call to load first disposes the previous
 * subscription, and onDestroyView disposes the last one and drops the views.
 */
package com.vk.catalog2.core.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.catalog2.core.CatalogConfiguration
import com.vk.catalog2.core.FragmentCatalogRouter
import com.vk.catalog2.core.R
import com.vk.catalog2.core.ViewParams
import com.vk.catalog2.core.VkCatalogConfiguration
import com.vk.catalog2.core.api.dto.CatalogDataType
import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.catalog2.core.blocks.UIBlockList
import com.vk.catalog2.core.blocks.UIBlockParams
import com.vk.catalog2.core.holders.common.BlockHolder
import com.vk.catalog2.core.holders.BaseHolder
import com.vk.catalog2.core.ui.view.CatalogLoadingAndErrorView
import com.vk.dto.common.id.UserId
import com.vk.log.L
import com.vk.navigation.NavigatorKeys
import io.reactivex.disposables.Disposable
import org.json.JSONObject
import xsna.SearchResponse

/**
 * One section of a catalog, opened by its id: the server's blocks of the section under the given
 * title, loaded through catalog.getSection with the catalog configuration's ref; a catalog of its
 * own holders (a [VkCatalogConfiguration]) shows them through its section list.
 */
class CatalogSectionFragment : BaseCatalogFragment<CatalogSectionFragment.SectionVh>(SectionVh::class.java) {

    class Builder(catalogConfiguration: CatalogConfiguration, sectionId: String, title: String) :
        BaseCatalogFragment.Builder(CatalogSectionFragment::class.java) {
        /**
         * These keys are what SectionVh reads back: KEY_CONFIGURATION for the configuration,
         * SECTION for the id and TITLE for the header.
         */
        init {
            args.putParcelable(KEY_CONFIGURATION, catalogConfiguration)
            args.putString(NavigatorKeys.SECTION, sectionId)
            args.putString(NavigatorKeys.TITLE, title)
        }
    }

    /**
     * arguments may be null here, and SectionVh then holds a null configuration and section id.
     */
    override fun createRootVh(savedInstanceState: Bundle?): SectionVh = SectionVh(arguments, requireActivity())

    /** Shows the section's blocks; a failed load shows the error with a retry, an empty section says so. */
    class SectionVh(arguments: Bundle?, activity: Activity) : BaseHolder(arguments, activity) {
        private val configuration: CatalogConfiguration? = arguments?.getParcelable(KEY_CONFIGURATION)
        private val sectionId: String? = arguments?.getString(NavigatorKeys.SECTION)
        private val adapter = BlocksAdapter()
        private var errorView: CatalogLoadingAndErrorView? = null
        // The running catalog.getSection subscription, kept so that a retry or onDestroyView can
        // dispose it.
        private var loading: Disposable? = null
        private var sectionHolder: BlockHolder? = null

        override fun createView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
            val view = inflater.inflate(R.layout.catalog_section_fragment, container, false)
            view.findViewById<TextView>(R.id.catalog_section_title).text = arguments?.getString(NavigatorKeys.TITLE).orEmpty()
            val list = view.findViewById<RecyclerView>(R.id.catalog_section_list)
            list.layoutManager = LinearLayoutManager(activity)
            list.adapter = adapter
            // Retry reloads through load, which hides this view again before it sends the request.
            errorView = view.findViewById<CatalogLoadingAndErrorView>(R.id.catalog_section_error).also {
                it.setOnRetryClickListener { load() }
            }
            // Only a VkCatalogConfiguration takes the holder path; any other configuration, or
            // none, loads the list of titles.
            val catalog = configuration as? VkCatalogConfiguration
            if (catalog != null) {
                showInHolder(catalog, list, inflater, state)
            } else {
                load()
            }
            return view
        }

        /** A catalog of its own holders shows the section in its section list, in place of the titles. */
        private fun showInHolder(catalog: VkCatalogConfiguration, list: RecyclerView, inflater: LayoutInflater, state: Bundle?) {
            // An empty synthetic LIST section block that carries only the section id for the
            // holder to bind; a missing id becomes an empty string.
            val section = UIBlockList(
                UIBlockParams(sectionId.orEmpty(), CatalogViewType.LIST, CatalogDataType.DATA_SYNTHETIC_SECTION, null, UserId.DEFAULT, emptyList(), emptySet(), null),
                emptyList(), null,
            )
            val holder = catalog.createViewHolder(CatalogDataType.DATA_SYNTHETIC_SECTION, CatalogViewType.LIST, section, ViewParams(FragmentCatalogRouter()))
            val parent = list.parent as ViewGroup
            // The holder's view goes into the list's parent at the list's index with the list's
            // layout params, and only then is the list removed, so the new view takes the list's
            // exact place.
            parent.addView(holder.createView(inflater, parent, state), parent.indexOfChild(list), list.layoutParams)
            parent.removeView(list)
            holder.bindBlock(section)
            sectionHolder = holder
        }

        private fun load() {
            // Disposing the previous load keeps an older response from overwriting a newer one
            // after a retry.
            loading?.dispose()
            errorView?.visibility = View.GONE
            val request = object : ApiRequest<SearchResponse>("catalog.getSection") {
                override fun parseResponse(r: JSONObject): SearchResponse =
                    SearchResponse.parseSection(r.getJSONObject("response").optJSONObject("section"))
            }
            request.param("section_id", sectionId)
            // ref is the configuration's and is null when the arguments carried no configuration.
            request.param("ref", configuration?.ref)
            // Success goes to show and failure to showError; the subscription is stored for later
            // disposal.
            loading = request.toUiObservable().subscribe({ section -> show(section) }, { error -> showError(error) })
        }

        private fun show(section: SearchResponse) {
            // Blocks with an empty title are dropped: of the titles A, an empty one and B, the
            // adapter gets two rows.
            adapter.setBlocks(section.blocks.filter { it.title.isNotEmpty() })
            // With nothing left, the empty-section text shows without a retry button. load has
            // already hidden this view, so a later non-empty result leaves it hidden.
            if (adapter.itemCount == 0) {
                errorView?.showError(activity.getString(R.string.catalog_section_empty), false)
                errorView?.visibility = View.VISIBLE
            }
        }

        private fun showError(error: Throwable) {
            L.e(error, "catalog section $sectionId")
            errorView?.showError(activity.getString(R.string.catalog_error_text), true)
            errorView?.visibility = View.VISIBLE
        }

        // Tears down what createView set up: the section holder, then the load, then the error
        // view reference.
        override fun onDestroyView() {
            sectionHolder?.onDestroyView()
            sectionHolder = null
            loading?.dispose()
            loading = null
            errorView = null
        }
    }

    /** Lists the titles of a catalog's blocks, each with its items' titles under it. */
    class BlocksAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var blocks: List<SearchResponse.Block> = emptyList()

        fun setBlocks(blocks: List<SearchResponse.Block>) {
            this.blocks = blocks
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = blocks.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.catalog_section_block_item, parent, false)) {}

        /**
         * The row's root view must be a TextView. A block titled Music with the items a and b
         * shows Music, a and b on three lines.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = (listOf(blocks[position].title) + blocks[position].items).joinToString("\n")
        }
    }

    private companion object {
        /**
         * Written by Builder and read by SectionVh.
         */
        const val KEY_CONFIGURATION = "catalog_configuration"
    }
}
