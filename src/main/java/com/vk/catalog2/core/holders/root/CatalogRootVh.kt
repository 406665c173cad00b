/*
 * Keeps a stack of section pages and at most one search page as sibling children of one
 * FrameLayout, and shows at most one of them at a time. createView must run first: it stores the
 * inflater and root that add needs, then opens the given section or loads the catalog to find one.
 * openSection pushes a page once its blocks load, and search replaces the search page. showTop
 * picks the visible page from the search flag and the stack top, and onBackPressed pops sections.
 */
package com.vk.catalog2.core.holders.root

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.vk.api.base.ApiRequest
import com.vk.catalog2.core.ViewParams
import com.vk.catalog2.core.VkCatalogConfiguration
import com.vk.catalog2.core.api.SectionLoader
import com.vk.catalog2.core.api.dto.CatalogDataType
import com.vk.catalog2.core.api.dto.CatalogResponse
import com.vk.catalog2.core.api.dto.CatalogSection
import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.catalog2.core.blocks.UIBlockList
import com.vk.catalog2.core.blocks.UIBlockParams
import com.vk.catalog2.core.holders.common.BlockHolder
import com.vk.catalog2.core.holders.containers.SectionListHolder
import com.vk.catalog2.core.presenters.BlocksPresenter
import com.vk.dto.common.id.UserId
import com.vk.lists.PaginationHelper
import com.vk.log.L
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.json.JSONObject

/**
 * A catalog in one view: its section [sectionId] (the catalog's default section when empty) with
 * the sections opened from it over it, and the catalog's search (catalog.getSearchAll) in their place
 * while search is open ([searchOnStart]: from the start).
 */
class CatalogRootVh(
    private val configuration: VkCatalogConfiguration,
    private val params: ViewParams,
    private val sectionId: String,
    private val searchOnStart: Boolean,
) {
    /**
     * Pairs a holder with the view it created, so that view can be removed from the root when the
     * page is dropped.
     */
    private class Page(val holder: BlockHolder, val view: View)

    /**
     * Section pages in the order they were opened; outside search, the last one is shown.
     */
    private val sections = ArrayDeque<Page>()
    private var searchPage: Page? = null
    /**
     * Whether search mode is on. It can be true before any search page exists, and then no page is
     * visible.
     */
    private var searchOpened = false
    private var root: FrameLayout? = null
    private var inflater: LayoutInflater? = null
    private var loading: Disposable? = null

    fun createView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        this.inflater = inflater
        val root = FrameLayout(inflater.context)
        this.root = root
        if (sectionId.isNotEmpty()) {
            openSection(sectionId)
        } else {
            // With no section id, the catalog loads first and its default section, or else its
            // first section, is opened. If it has neither, nothing is shown.
            loading = configuration.loadCatalog(SECTION_COUNT, null).subscribe({ response ->
                val catalog = response.data
                (catalog.defaultSection ?: catalog.sections.firstOrNull()?.id)?.let { openSection(it) }
            }, { L.e(it, "catalog root") })
        }
        // Both loads answer asynchronously, so their showTop runs after this flag is set.
        searchOpened = searchOnStart
        return root
    }

    /** Loads the section [id] and shows it, paged on from its first page, over the ones opened before. */
    fun openSection(id: String) {
        // Disposes any pending load, including the first catalog load, so only the section opened
        // last is pushed.
        loading?.dispose()
        loading = configuration.loadSection(id, null).observeOn(AndroidSchedulers.mainThread()).subscribe({ response ->
            val style = configuration.createItemStyle()
            // The item style expands each response block, with its badge block, into UI blocks,
            // and all of them are joined into one list.
            val blocks = response.data.blocks.flatMap { style.buildBlocks(it, it.badgeBlock(), null, null) }
            // Wraps the section as a synthetic list block titled from the response and carrying
            // nextFrom, so the holder can page on from there.
            showSection(UIBlockList(
                UIBlockParams(id, CatalogViewType.LIST, CatalogDataType.DATA_SYNTHETIC_SECTION, response.data.title, UserId.DEFAULT, emptyList(), emptySet(), null),
                blocks, response.nextFrom,
            ))
        }, { L.e(it, "catalog section $id") })
    }

    private fun showSection(section: UIBlockList) {
        val holder = configuration.createViewHolder(CatalogDataType.DATA_SYNTHETIC_SECTION, CatalogViewType.LIST, section, params)
        // Before createView, or after the view is destroyed, add returns null; the section is then
        // neither stacked nor bound.
        sections.addLast(add(holder) ?: return)
        holder.bindBlock(section)
        showTop()
    }

    fun isSearchOpened(): Boolean = searchOpened

    /**
     * Shows the search page if one exists; otherwise every page stays hidden until search creates
     * one.
     */
    fun openSearch() {
        searchOpened = true
        showTop()
    }

    fun prepareSearch() {
        searchOpened = true
        showTop()
    }

    /** Shows the blocks the catalog's search finds for [query], page by page. */
    fun search(query: String) {
        // Each query destroys the previous search page and builds a new holder with its own
        // presenter and pagination, so results from different queries never mix.
        drop(searchPage)
        val loader = object : SectionLoader<CatalogSection> {
            // The from argument is ignored; paging passes next as start_from and limit as count.
            override fun load(from: String?, next: String?, limit: Int?) = SearchRequest(query, next, limit).toUiObservable()
        }
        val presenter = BlocksPresenter(loader, configuration.createItemStyle(), params.events, null, true)
        // Null when the view has not been created, which leaves no search page.
        searchPage = add(SectionListHolder(configuration, PaginationHelper.createWithStartFrom(presenter), presenter, params))
        showTop()
    }

    /** Drops the search's results. */
    fun resetSearch() {
        drop(searchPage)
        // drop leaves the field set, so it is cleared here to keep showTop and onDestroyView away
        // from a removed page.
        searchPage = null
    }

    /** Leaves the search for the sections. */
    fun showCatalog() {
        // Only the flag changes; the search page is kept, and openSearch shows it again.
        searchOpened = false
        showTop()
    }

    /** Closes the section shown over another; false when only the first is left. */
    fun onBackPressed(): Boolean {
        // Returns false during search, leaving the back press to the search, and always keeps the
        // first section. For example, with three sections two presses succeed and the third
        // returns false.
        if (searchOpened || sections.size < 2) return false
        drop(sections.removeLast())
        showTop()
        return true
    }

    fun onDestroyView() {
        loading?.dispose()
        // Section holders are destroyed but their views are not removed, since the whole root is
        // released.
        sections.forEach { it.holder.onDestroyView() }
        sections.clear()
        // Destroys the search page and removes its view from the root.
        resetSearch()
        root = null
    }

    private fun add(holder: BlockHolder): Page? {
        // Needs the root and inflater stored by createView; otherwise returns null and creates
        // nothing.
        val root = root ?: return null
        val view = holder.createView(inflater ?: return null, root, null)
        root.addView(view)
        return Page(holder, view)
    }

    private fun drop(page: Page?) {
        page ?: return
        page.holder.onDestroyView()
        root?.removeView(page.view)
    }

    private fun showTop() {
        // In search mode the search page is shown, which may be none; otherwise the top of the
        // stack is shown. Every other page is set to GONE.
        val shown = if (searchOpened) searchPage else sections.lastOrNull()
        (sections + listOfNotNull(searchPage)).forEach { it.view.visibility = if (it === shown) View.VISIBLE else View.GONE }
    }

    /** catalog.getSearchAll: the blocks found for [query], a page from [next]. */
    private class SearchRequest(query: String, next: String?, count: Int?) : ApiRequest<CatalogResponse<CatalogSection>>("catalog.getSearchAll") {
        init {
            param("query", query)
            next?.let { param("start_from", it) }
            count?.let { param("count", it) }
        }

        override fun parseResponse(r: JSONObject): CatalogResponse<CatalogSection> {
            // Reads only the first section of the response's catalog; its nextFrom becomes the
            // start of the next page.
            val section = CatalogSection(r.getJSONObject("response").getJSONObject("catalog").getJSONArray("sections").getJSONObject(0))
            return CatalogResponse(section, section.nextFrom)
        }
    }

    private companion object {
        const val SECTION_COUNT = 20
    }
}
