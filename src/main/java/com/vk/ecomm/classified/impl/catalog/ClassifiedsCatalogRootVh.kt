/*
 * Builds the list view shared by the classifieds catalogs, plus two variants on top of it.
 * ClassifiedsListVh lays out a toolbar, an optional header and a RecyclerView. It then lets the
 * subclass set up the toolbar and starts the first search. Loaded pages are added to one items
 * list that the inner adapter reads. Paging follows the last page's next-from value, read as an
 * offset, and the loading field, which also marks a request in flight. The first variant hands a
 * typed query out as an event. The second adds a filters action.
 */
package com.vk.ecomm.classified.impl.catalog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.catalog2.core.holders.BaseHolder
import com.vk.core.util.Screen
import com.vk.ecomm.classified.product.ClassifiedsProductFragment
import com.vk.im.R
import com.vk.log.L
import common.CatalogComponent
import common.CatalogDependencies
import common.CatalogEvent
import common.CatalogEventListener
import common.CatalogRouter
import io.reactivex.disposables.Disposable
import shared.ComponentHolders
import shared.Components
import xsna.ClassifiedItem
import xsna.CatalogRepository

/**
 * A classifieds catalog's view: its toolbar over the classifieds its query finds
 * (classifieds.search, near the place last known), a page more each time the list reaches its end;
 * a tapped row opens its classified's page.
 */
abstract class ClassifiedsListVh(
    activity: Activity,
    arguments: Bundle?,
    private val repository: CatalogRepository
) : BaseHolder(arguments, activity) {

    /**
     * A missing Bundle is treated as empty, so every option reads as off or null.
     */
    protected val catalog = CatalogArguments(arguments ?: Bundle())
    /**
     * Read once from the arguments. After that only search changes it, and subclasses read it when
     * they build their header and actions.
     */
    var query: String? = catalog.query()
        private set
    protected val items = ArrayList<ClassifiedItem>()
    protected val adapter = ItemsAdapter()
    protected lateinit var list: RecyclerView
    /**
     * The next-from value of the last loaded page. When it is null or not a number, loadNext stops
     * paging.
     */
    private var nextFrom: String? = null
    /**
     * Non-null while a request is in flight. loadNext checks it so that reaching the end again
     * does not start a second request.
     */
    private var loading: Disposable? = null
    protected lateinit var toolbar: Toolbar

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val context = inflater.context
        toolbar = Toolbar(context).apply { id = R.id.toolbar }
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        root.addView(toolbar)
        // Called between adding the toolbar and adding the list, so a header sits between them in
        // the vertical layout.
        addHeader(root)
        list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ClassifiedsListVh.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // canScrollVertically(1) is false once the bottom is reached. This fires on
                    // every scroll event there, so loadNext's in-flight check keeps it to one
                    // request per page.
                    if (!recyclerView.canScrollVertically(1)) loadNext()
                }
            })
        }
        // Height 0 with weight 1 gives the list all the space left under the toolbar and the
        // header.
        root.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        // Runs after list is assigned, so an override may use list. Before that point the lateinit
        // property would throw.
        setupToolbar(toolbar)
        // search sets the toolbar title, so it must come after the toolbar exists.
        search(query)
        return root
    }

    protected open fun addHeader(root: LinearLayout) {}

    protected fun moveItem(from: Int, to: Int) {
        items.add(to, items.removeAt(from))
        adapter.notifyItemMoved(from, to)
    }

    protected abstract fun setupToolbar(toolbar: Toolbar)

    /** Shows the first page of what [query] finds in place of the list shown. */
    fun search(query: String?) {
        this.query = query
        // A null query shows the catalog's default title.
        toolbar.title = query ?: activity.getString(R.string.classifieds_catalog_title)
        // A running load is dropped even if it is for a next page, so its page cannot be mixed
        // into the new query's results.
        loading?.dispose()
        loading = null
        // reset clears the old items only when the first page arrives, so the old list stays
        // visible until then.
        load(0, reset = true)
    }

    private fun loadNext() {
        // A nextFrom of "40" loads from offset 40. A null value, or text that is not a number,
        // means there is nothing more to load.
        val offset = nextFrom?.toIntOrNull() ?: return
        // A search or a page that is still loading blocks another request.
        if (loading == null) load(offset, reset = false)
    }

    private fun load(offset: Int, reset: Boolean) {
        loading = repository.search(query, PAGE_SIZE, offset).subscribe({ page ->
            loading = null
            if (reset) items.clear()
            // Only ClassifiedItem entries of the page are kept, and any other entries are dropped.
            items.addAll(page.filterIsInstance<ClassifiedItem>())
            // Replaced by each page's value, so a page whose value does not parse as a number ends
            // the paging.
            nextFrom = page.getNextFrom()
            // The whole list is redrawn, even when a page is only added at the end.
            adapter.notifyDataSetChanged()
        }, { error ->
            loading = null
            // A failure is only logged. items and nextFrom stay as they were, and because loading
            // was cleared, a later scroll to the end can ask again.
            L.e(error)
        })
    }

    override fun onDestroyView() {
        // Disposing keeps a late result from changing items and the adapter after the view is
        // gone.
        loading?.dispose()
        loading = null
    }

    protected inner class ItemsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply {
                setPadding(Screen.dp(16), Screen.dp(8), Screen.dp(16), Screen.dp(8))
            }) {
                init {
                    itemView.setOnClickListener {
                        // bindingAdapterPosition is read at tap time, so the row opens the item it
                        // shows now, even after items were moved.
                        ClassifiedsProductFragment.FragmentBuilder.createWithInternalId(items[bindingAdapterPosition].id).open(activity)
                    }
                }
            }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            (holder.itemView as TextView).text = "${item.title}\n${item.price}"
        }
    }

    private companion object {
        /**
         * Each request asks for 20 items. The offset of the next request comes from the page's
         * next-from value, not from this count.
         */
        const val PAGE_SIZE = 20
    }
}

/**
 * The classifieds catalog: the back button when it was opened over another screen, else the
 * drawer's, and a search field when its arguments enable search; a search is handed to the screen
 * as a [CatalogEvent], which hands its query back through [handleEvent].
 */
class ClassifiedsCatalogRootVh(
    activity: Activity,
    opener: CatalogRouter,
    private val catalogState: Boolean,
    private val sectionState: () -> Boolean,
    private val openDrawerRef: () -> Any?,
    args: Bundle?,
    fragmentManager: FragmentManager,
    private val eventListener: CatalogEventListener,
    fragmentComponent: CatalogDependencies
) : ClassifiedsListVh(activity, args, CatalogRepository(fragmentComponent)) {

    override fun setupToolbar(toolbar: Toolbar) {
        // Shows the back button when catalogState is set. Otherwise it shows the drawer button
        // only if sectionState currently returns true, and no navigation icon in any other case.
        if (catalogState) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24)
            toolbar.setNavigationOnClickListener { activity.onBackPressed() }
        } else if (sectionState()) {
            toolbar.setNavigationIcon(R.drawable.ic_params_24)
            toolbar.setNavigationOnClickListener { openDrawerRef() }
        }
    }

    override fun addHeader(root: LinearLayout) {
        // No search field is added unless the arguments enable search.
        if (!catalog.isSearchEnabled()) return
        val field = EditText(root.context).apply {
            id = R.id.search
            hint = context.getString(R.string.classifieds_catalog_search_hint)
            setSingleLine()
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            // Filled in advance with the query the catalog opened with.
            setText(query)
        }
        // Handles only the search action. Trimmed blank text becomes a null query, so "  " reaches
        // search as null and shows the default title.
        field.setOnEditorActionListener { view, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_SEARCH).also { search ->
                if (search) eventListener.onCatalogEvent(CatalogEvent(view.text.toString().trim().ifEmpty { null }))
            }
        }
        root.addView(field)
    }

    fun handleEvent(payload: String?) {
        // The event's query restarts the list from its first page.
        search(payload)
    }
}

/**
 * A simple classifieds catalog: one query's classifieds under its title, with the back button
 * when it shows all of a section; with filters enabled its filter action opens the full catalog
 * for the query.
 */
class ClassifiedsCatalogSimpleRootVh(
    activity: Activity,
    opener: CatalogRouter,
    args: Bundle?,
    private val isShowAll: Boolean,
    private val openCatalog: (String?, Long?) -> Unit,
    fragmentManager: Fragment
) : ClassifiedsListVh(
    activity,
    args,
    CatalogRepository(Components.get(ComponentHolders.from(fragmentManager), CatalogComponent::class).catalogDependencies())
) {
    override fun setupToolbar(toolbar: Toolbar) {
        if (isShowAll) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24)
            toolbar.setNavigationOnClickListener { activity.onBackPressed() }
        }
        // The filters action appears only when the arguments enable filters.
        if (catalog.isFilterEnabled()) {
            toolbar.menu.add(R.string.classifieds_catalog_filters).setIcon(R.drawable.ic_filter_outline_24).setShowAsActionFlags(2).setOnMenuItemClickListener {
                // query and the category id are read at tap time, so the query of a later search
                // is passed, and the category id is null when none was set.
                openCatalog(query, catalog.categoryId())
                true
            }
        }
    }
}
