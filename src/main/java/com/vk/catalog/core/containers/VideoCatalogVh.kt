/*
 * Builds the video catalog screen by inserting the search bar, the list and the search-parameters
 * panel into one inflated layout, and then binds the tabbed part to that root. Search suggestions
 * arriving on the catalog event bus apply their params and either refresh the list or set the
 * bar's query. Keyboard show and hide events redraw the list. release undoes what createView set
 * up: it disposes the subscription, unbinds the tabs and removes the keyboard listener.
 */
package com.vk.catalog.core.containers

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.vk.catalog.core.Catalog
import com.vk.catalog.core.R
import com.vk.catalog.core.blocks.Block
import com.vk.catalog.core.blocks.BlockSearchSuggestion
import com.vk.catalog.core.events.CatalogEvent
import com.vk.catalog.core.presenters.SearchParamsPresenter
import com.vk.core.serialize.Serializer
import com.vk.core.ui.ScrollHelper
import com.vk.core.vc.KeyboardController
import com.vk.extensions.findView
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Predicate

/**
 * Acts as both the container callbacks for a catalog screen and a listener for keyboard
 * visibility.
 */
class VideoCatalogVh : ContainerDelegate.ContainerCallbacks, KeyboardController.Listener {

    private lateinit var presenter: SearchParamsPresenter
    private lateinit var catalog: Catalog
    private lateinit var context: Context

    private lateinit var catalogListVh: ListContainer
    private var subscription: Disposable? = null
    private lateinit var searchBarVh: SearchBarVh
    private lateinit var searchParamsVh: VideoSearchParamsVh
    private lateinit var stateSwitchVh: StateSwitchVh
    private lateinit var tabbedVh: TabbedVh
    private var scrollHelper: ScrollHelper? = null
    /**
     * Decides whether keyboard changes redraw the list's data and, in createView, whether the
     * search bar update animates.
     */
    private var searchMode: Boolean = false

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View {
        val view = inflater.inflate(R.layout.catalog_fragment, container, false) as ViewGroup
        this.context = view.context

        val appBar = view.findView<ViewGroup>(R.id.vk_app_bar)
        val barView = searchBarVh.createView(inflater, container, bundle)
        // Index 0 puts the search bar before any existing app-bar children.
        appBar.addView(barView, 0)
        val listView = catalogListVh.createView(inflater, view, bundle)
        // childCount - 2 inserts the list just before the layout's last two children; with five
        // children it lands at index 3.
        view.addView(listView, view.childCount - 2)


        val content = searchParamsVh.createView(inflater, container, bundle)
        // Inserted at the same relative spot after the list, so the panel goes between the list
        // and the last two children.
        view.addView(content, view.childCount - 2)
        val layoutParams = (content.layoutParams as? CoordinatorLayout.LayoutParams)
        // The gravity is set only when the panel sits in a CoordinatorLayout, where it pins the
        // panel to the bottom edge.
        layoutParams?.gravity = Gravity.BOTTOM

        // stateSwitchVh must exist before the next line passes its method reference as a state
        // listener.
        this.stateSwitchVh = StateSwitchVh(view)
        this.tabbedVh.bind(view)
        this.tabbedVh.addStateListener(stateSwitchVh::onSearchModeChanged)

        // Only the first suggestion of a BlockSearchSuggestion payload is used; an empty list does
        // nothing. When the bar already shows the suggestion text, the list is refreshed directly
        // with the applied params; otherwise only the query is changed.
        this.subscription = catalog.eventBus.observe(CatalogEvent::class.java).a(SearchSuggestionFilter).f { event ->
            (event.payload as? BlockSearchSuggestion)?.suggestions?.firstOrNull()?.let { suggestion ->
                presenter.applyParams(suggestion.params)

                if (searchBarVh.currentQuery() == suggestion.text) {
                    // paginationHelper is asserted non-null here and throws if the list has none.
                    presenter.refresh(catalogListVh.paginationHelper!!)
                } else {
                    searchBarVh.setQuery(suggestion.text)
                }
            }
        }

        val recyclerView = catalogListVh.recyclerView
        // Throws if the list container has no RecyclerView at this point.
        scrollHelper = ScrollHelper(recyclerView!!)

        updateSearchBar(searchMode)

        view.post {
            // Posted so it runs on a later main-thread pass; the shadow shows only while some
            // search params are set.
            sendShadowBroadcast(!presenter.currentParams.isEmpty())
        }

        // Kept until release removes it.
        KeyboardController.addListener(this)

        return view
    }

    override fun onKeyboardShown(listId: Int) {
        refreshList()
    }

    override fun onKeyboardHidden() {
        refreshList()
    }

    /**
     * The layout is always invalidated. In search mode the data is redrawn unless a non-blank
     * query already has real results; for example, query "cats" with a non-PLACEHOLDER first block
     * returns early, while a blank query always redraws.
     */
    private fun refreshList() {
        catalogListVh.invalidateLayout()
        if (searchMode) {
            // With a query typed, only placeholder results need a redraw
            if (searchBarVh.currentQuery().isNotBlank()) {
                if (presenter.blockList?.blocks?.firstOrNull()?.dataType != Block.DataType.PLACEHOLDER) {
                    return
                }
            }
            catalogListVh.recyclerView?.adapter?.notifyDataSetChanged()
        }
    }

    override fun bindBlock(block: Block) {
        stateSwitchVh.bind(block)
        searchParamsVh.bindBlock(block)
    }

    override fun release() {
        stateSwitchVh.release()

        searchParamsVh.release()
        catalogListVh.release()

        // Nulled after dispose so a later release does not dispose it a second time.
        subscription?.dispose()
        subscription = null

        // Unregisters the connectivity receiver that bind registered.
        tabbedVh.unbind()
        KeyboardController.removeListener(this)
    }

    private fun sendShadowBroadcast(show: Boolean) {
        // Sent through LocalBroadcastManager, so only receivers inside this app process see it.
        val intent = Intent("show_hide_navigation_shadow_event")
        intent.putExtra("show", show)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    private fun updateSearchBar(animate: Boolean) {
        // The second argument is true when at least one search param is set.
        searchBarVh.update(animate, !presenter.currentParams.isEmpty())
    }

    /**
     * Passes only events whose payload is a search suggestion block.
     */
    private object SearchSuggestionFilter : Predicate<CatalogEvent> {
        override fun test(event: CatalogEvent): Boolean {
            return event.payload is BlockSearchSuggestion
        }
    }

    private class VideoCatalogState(
        private val searchBarState: ByteArray,
        private val catalogState: ByteArray,
        private val searchParamsState: ByteArray,
        private val searchMode: Boolean
    ) : Serializer.StreamParcelableAdapter() {

        /**
         * Reads three byte arrays and then the boolean, in exactly the order writeToSerializer
         * writes them.
         */
        constructor(serializer: Serializer) : this(
            serializer.readByteArray(),
            serializer.readByteArray(),
            serializer.readByteArray(),
            serializer.readBoolean()
        )

        override fun writeToSerializer(serializer: Serializer) {
            serializer.writeByteArray(searchBarState)
            serializer.writeByteArray(catalogState)
            serializer.writeByteArray(searchParamsState)
            serializer.writeBoolean(searchMode)
        }

        companion object {

            @JvmField
            val CREATOR: Serializer.Creator<VideoCatalogState> = object : Serializer.Creator<VideoCatalogState>() {
                override fun createFromSerializer(serializer: Serializer): VideoCatalogState {
                    return VideoCatalogState(serializer)
                }

                override fun newArray(i: Int): Array<VideoCatalogState?> {
                    return arrayOfNulls(i)
                }
            }
        }
    }
}
