/*
 * Builds the catalog fragment's view by putting the header, tab, list and state-switch views into
 * one inflated layout, and reacts to search-suggestion block events. onCreateView reads headerVh,
 * tabbedVh, listVh, catalog and presenter, so these must be initialized before it runs. A tapped
 * suggestion applies its search params and then either reloads the list or changes the header
 * query. onDestroyView unbinds the tab and state-switch views. MusicCatalogState stores the
 * section-switcher and list state as byte arrays plus a tab-bar flag.
 */
package com.vk.catalog.core.containers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.catalog.core.Catalog
import com.vk.catalog.core.R
import com.vk.catalog.core.blocks.Block
import com.vk.catalog.core.blocks.BlockSearchSuggestion
import com.vk.catalog.core.events.BlockEvent
import com.vk.catalog.core.presenters.CatalogPresenter
import com.vk.core.serialize.Serializer
import com.vk.core.ui.RecyclerHelper
import com.vk.extensions.find
import io.reactivex.disposables.Disposable

class MusicCatalogVh : ContainerDelegate.ContainerCallbacks {

    private var subscription: Disposable? = null

    private lateinit var recyclerHelper: RecyclerHelper

    private lateinit var headerVh: HeaderContainer

    private lateinit var tabbedVh: TabbedVh

    private lateinit var listVh: ListContainer

    private lateinit var catalog: Catalog

    private lateinit var presenter: CatalogPresenter

    private lateinit var stateSwitchVh: StateSwitchVh

    /**
     * The secondary constructor reads fields in the same order writeToSerializer writes them, so
     * changing one order means changing the other.
     */
    private class MusicCatalogState(
        private val sectionsSwitcherBytes: ByteArray?,
        private val listBytes: ByteArray?,
        private val showTabBar: Boolean
    ) : Serializer.StreamParcelableAdapter() {

        constructor(s: Serializer) : this(
            sectionsSwitcherBytes = s.readByteArray(),
            listBytes = s.readByteArray(),
            showTabBar = s.readBoolean()
        )

        override fun writeToSerializer(s: Serializer) {
            s.writeByteArray(sectionsSwitcherBytes)
            s.writeByteArray(listBytes)
            s.writeBoolean(showTabBar)
        }

        companion object {
            @JvmField
            val CREATOR = object : Serializer.Creator<MusicCatalogState> {
                override fun createFromSerializer(s: Serializer): MusicCatalogState {
                    return MusicCatalogState(s)
                }

                override fun newArray(size: Int): Array<MusicCatalogState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is inflated without attaching it to the container, and it is cast to ViewGroup
        // because children are added to it below.
        val view = inflater.inflate(R.layout.catalog_fragment, container, false) as ViewGroup
        tabbedVh.bind(view)
        val vkAppBarLayout = view.find<ViewGroup>(R.id.vk_app_bar)
        // The header goes in at index 0, ahead of the app bar's existing children.
        vkAppBarLayout.addView(
            headerVh.onCreateView(inflater, container, savedInstanceState),
            0
        )
        val listView = listVh.onCreateView(inflater, view, savedInstanceState)
        // The list goes in before the last two children; with four children it lands at index 2.
        view.addView(listView, view.childCount - 2)

        // Created after the list is added, so it is built against the full layout.
        stateSwitchVh = StateSwitchVh(view)

        // A tapped suggestion either reloads the current query or replaces it
        subscription = catalog.events.ofType(BlockEvent::class.java)
            .filter { it.payload is BlockSearchSuggestion }
            .subscribe { event ->
                (event.payload as? BlockSearchSuggestion)?.suggestions?.firstOrNull()?.let { searchSuggestion ->
                    presenter.applySearchParams(searchSuggestion.searchParams)
                    // The search params are applied first in both cases; a matching query reloads
                    // the list, and any other query replaces the header's query.
                    if (headerVh.query == searchSuggestion.query) {
                        presenter.reload(listVh.listHelper!!)
                    } else {
                        headerVh.query = searchSuggestion.query
                    }
                }
            }

        // recyclerView is asserted non-null; listVh.onCreateView has already run above.
        recyclerHelper = RecyclerHelper(listVh.recyclerView!!)
        return view
    }

    override fun onDestroyView() {
        tabbedVh.unbind()
        // stateSwitchVh is set in onCreateView, so this call needs onCreateView to have run first.
        stateSwitchVh.unbind()
    }

    /**
     * Blocks passed here are ignored because the body is empty.
     */
    override fun onBlock(block: Block) {

    }
}
