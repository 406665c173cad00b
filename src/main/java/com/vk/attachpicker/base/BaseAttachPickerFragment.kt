package com.vk.attachpicker.base

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.common.VkPaginationList
import com.vk.core.fragments.BaseFragment
import com.vk.core.serialize.Serializer
import com.vk.core.ui.themes.ThemeHelper
import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.lists.DefaultEmptyView
import com.vk.lists.PaginationHelper
import com.vk.lists.RecyclerPaginatedView
import com.google.android.material.appbar.AppBarLayout
import com.vk.navigation.FragmentBuilder
import docs.DocsPicker
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import pickeradapter.SelectionState
import pickerlisteners.ItemClickListener
import shared.Sessions

/**
 * The base of the attach picker's screens: a screen that shows a list of items of one kind and
 * hands the picked ones back to the screen that opened it. T is the item's type, VH the holder
 * of one row. The list pages through [loadItems] (the owner's items); when the owner is not the
 * signed-in user, the user's own items ([loadExtraItems]) follow them. A click on a row picks or
 * unpicks its item, up to the builder's limit; the toolbar's attach action returns the picked
 * items under [getAttachType] and names the list they came from ([getSourceKey]) under "source".
 */
abstract class BaseAttachPickerFragment<T : Serializer.StreamParcelable, VH : RecyclerView.ViewHolder> : BaseFragment(), ItemClickListener<T>,
    PaginationHelper.PagedDataProviderWithOffset<VkPaginationList<T>> {

    abstract fun getAttachType(): String

    abstract fun getSourceKey(): String

    abstract fun createHolder(parent: ViewGroup, viewType: Int, adapter: SelectionState<T>): VH

    abstract fun loadItems(offset: Int, lists: PaginationHelper?): Observable<VkPaginationList<T>>

    open fun loadExtraItems(offset: Int, lists: PaginationHelper?): Observable<VkPaginationList<T>> = Observable.empty()

    /** The screen's layout: a coordinator with the toolbar and the attach_picker_extra_content frame. */
    open fun getPickerType(): Int = R.layout.attach_picker_screen

    /** Sets up what stands above the list once the toolbar is there; returns it, or none. */
    open fun createHeaderView(context: Context): ViewGroup? = null

    /** A row above the items, or none. */
    open fun createHeaderHolder(parent: ViewGroup?): RecyclerView.ViewHolder? = null

    private var paginatedView: RecyclerPaginatedView? = null
    private var helper: PaginationHelper? = null
    private var toolbar: Toolbar? = null
    private var adapter: PickerAdapter? = null
    private val disposables = CompositeDisposable()

    /** The owner's items end at this offset once they have no more; -1 until then. */
    @Volatile
    private var ownerItemsEnd = -1

    fun getPickerAdapter(): PickerAdapter? = adapter

    fun getSelectionState(): SelectionState<T>? = adapter

    fun getPaginationHelper(): PaginationHelper? = helper

    fun getToolbar(): Toolbar? = toolbar

    fun getAppBarLayout(): AppBarLayout? = view?.findViewById(R.id.attach_picker_app_bar)

    fun setToolbarTitle(@StringRes title: Int) {
        toolbar?.setTitle(title)
    }

    fun addDisposable(disposable: io.reactivex.disposables.Disposable) {
        disposables.add(disposable)
    }

    /** How many items may be picked (the builder's limit). */
    fun getSelectionLimit(): Int = arguments?.getInt(KEY_MAX_COUNT, 1) ?: 1

    fun isSingleChoice(): Boolean = getSelectionLimit() == 1

    /** Whether [item] can be picked now: it is picked already, or the limit is not reached. */
    fun isSelectable(item: T): Boolean = adapter?.let { item in it.selected || it.selected.size < getSelectionLimit() } ?: false

    /** Hands [item] back at once as the one picked. */
    fun onItemPicked(item: T) {
        deliver(arrayListOf(item))
    }

    /** Hands a result other than the picked items back to the screen that opened the picker. */
    fun getResultCallback(): AttachPickerListFragment.ResultListener =
        AttachPickerListFragment.ResultListener { finishWithResult(Activity.RESULT_OK, it) }

    /** The search field's text; null while nothing is searched. */
    var query: String? = null
        private set

    /**
     * The layout's attach_picker_search field searches: [listener] is told whether a query is
     * entered (the list then shows what the query finds), and at once that none is.
     */
    fun setSearchListener(listener: DocsPicker.Listener) {
        view?.findViewById<EditText>(R.id.attach_picker_search)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                query = s?.toString()?.trim()?.takeIf { it.isNotEmpty() }
                listener.setSelectionMode(query != null)
            }
        })
        listener.setSelectionMode(false)
    }

    /** Shows the list, or its empty state when it holds no items. */
    fun updateEmptyState() {
        val list = paginatedView ?: return
        if ((adapter?.itemCount ?: 0) > 0) list.showList() else list.showEmpty()
    }

    fun getPaginatedView(): RecyclerPaginatedView? = paginatedView

    /** Binds every row again, as after a change of what they show. */
    fun updateList() {
        adapter?.notifyDataSetChanged()
    }

    /** Turns an API page into the list's page; more follow while the page names a next one. */
    fun getPageMapper(): (VKList<T>) -> VkPaginationList<T> = { VkPaginationList(ArrayList(it), it.total, !it.nextFrom.isNullOrEmpty()) }

    /** The signed-in user: their items are the own ones. */
    fun getOwnerId(): UserId = Sessions.get().currentUserId()

    /** Whose items the list shows: the builder's owner, else the signed-in user. */
    fun getRequestOwnerId(): UserId = arguments?.getParcelable(KEY_OWNER_ID) ?: getOwnerId()

    fun setEmptyText(@StringRes text: Int) {
        (paginatedView?.emptyView as? DefaultEmptyView)?.setText(text)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(getPickerType(), container, false) as ViewGroup
        val list = RecyclerPaginatedView(requireContext())
        adapter = PickerAdapter(arguments?.getInt(KEY_MAX_COUNT, 1) ?: 1)
        list.setAdapter(adapter)
        root.findViewById<ViewGroup>(R.id.attach_picker_extra_content).addView(list)
        paginatedView = list
        adapter?.attachHeader(root)
        toolbar = root.findViewById(R.id.toolbar)
        createHeaderView(root.context)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        (activity as? AppCompatActivity)?.let {
            it.setSupportActionBar(toolbar)
            setupActionBar(it)
        }
        helper = PaginationHelper.createWithOffset(this).setPageSize(PAGE_SIZE).build(paginatedView!!)
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.add(Menu.NONE, R.id.attach_picker_done, Menu.NONE, R.string.attach_picker_done).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    @Deprecated("Deprecated in Java")
    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.attach_picker_done)?.isVisible = adapter?.selected?.isNotEmpty() == true
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.attach_picker_done) return super.onOptionsItemSelected(item)
        deliverSelection()
        return true
    }

    override fun onDestroyView() {
        disposables.clear()
        helper?.release()
        helper = null
        paginatedView = null
        toolbar = null
        super.onDestroyView()
    }

    override fun reload(helper: PaginationHelper, isPullToRefresh: Boolean): Observable<VkPaginationList<T>> {
        ownerItemsEnd = -1
        return loadNext(0, helper)
    }

    /**
     * The owner's pages, then the user's own: the owner's last page comes with the first of the
     * user's own pages when the owner is someone else. Pages come on the main thread, so that the
     * list holds a page's items before the helper looks at it.
     */
    override fun loadNext(offset: Int, helper: PaginationHelper): Observable<VkPaginationList<T>> =
        loadPage(offset, helper).observeOn(AndroidSchedulers.mainThread())

    private fun loadPage(offset: Int, helper: PaginationHelper): Observable<VkPaginationList<T>> {
        val end = ownerItemsEnd
        if (end >= 0) return loadExtraItems(offset - end, helper)
        return loadItems(offset, helper).flatMap { page ->
            if (page.hasMore || getRequestOwnerId() == getOwnerId()) {
                Observable.just(page)
            } else {
                loadExtraItems(0, helper).defaultIfEmpty(VkPaginationList()).map { extra ->
                    ownerItemsEnd = offset + page.items.size
                    VkPaginationList(ArrayList(page.items + extra.items), page.total + extra.total, extra.hasMore)
                }
            }
        }
    }

    override fun onNewData(observable: Observable<VkPaginationList<T>>, isReload: Boolean, helper: PaginationHelper) {
        disposables.add(observable.subscribe({ page ->
            val list = adapter ?: return@subscribe
            if (isReload) list.clear()
            list.addAll(page.items)
            helper.setHasMore(page.hasMore)
            helper.setNextOffset(list.getItems().size)
        }, { paginatedView?.showError(it) }))
    }

    override fun onItemClick(item: T, position: Int) {
        val list = adapter ?: return
        if (list.toggle(item)) {
            list.notifyItemChanged(position)
            activity?.invalidateOptionsMenu()
        }
    }

    private fun deliverSelection() {
        deliver(ArrayList(adapter?.selected ?: return))
    }

    private fun deliver(picked: ArrayList<T>) {
        finishWithResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra(getAttachType(), picked).putExtra("source", getSourceKey()))
    }

    /** The rows of the list and the items picked among them, in the order they were picked. */
    inner class PickerAdapter(private val maxCount: Int) : RecyclerView.Adapter<VH>(), SelectionState<T> {
        private val items = ArrayList<T>()
        private val extraItems = ArrayList<T>()
        val selected = ArrayList<T>()
        private var header: RecyclerView.ViewHolder? = null
        private var headerChecked = false

        /** How many leading items are the signed-in user's own. */
        var ownItemsCount = 0
            private set

        fun setOwnItemsCount(count: Int) {
            ownItemsCount = count
        }

        fun getItems(): List<T> = items

        fun getHeaderPosition(): Int = 0

        fun hasHeader(): Boolean = header != null

        fun hasFooter(): Boolean = false

        private fun headerCount(): Int = if (hasHeader()) 1 else 0

        fun clear() {
            items.clear()
            notifyDataSetChanged()
        }

        fun addAll(page: List<T>) {
            val start = items.size + headerCount()
            items.addAll(page)
            notifyItemRangeInserted(start, page.size)
        }

        /** Puts [item] first, as the newest. */
        fun addItem(item: T) {
            items.add(0, item)
            notifyItemInserted(headerCount())
        }

        /** Rows that follow the paged items (a search's finds beyond the owner's), in place of the earlier ones. */
        fun setExtraItems(extra: List<T>) {
            extraItems.clear()
            extraItems.addAll(extra)
            notifyDataSetChanged()
        }

        fun attachHeader(parent: ViewGroup) {
            if (headerChecked) return
            headerChecked = true
            header = createHeaderHolder(parent)
            if (header != null) notifyDataSetChanged()
        }

        /** Picks or unpicks [item]; false when the limit is reached and nothing changed. */
        fun toggle(item: T): Boolean = when {
            selected.remove(item) -> true
            selected.size >= maxCount -> false
            else -> selected.add(item)
        }

        override fun isSelected(item: T): Boolean = item in selected

        override fun getItemCount(): Int = items.size + extraItems.size + headerCount()

        override fun getItemViewType(position: Int): Int = if (hasHeader() && position == 0) VIEW_TYPE_HEADER else 0

        @Suppress("UNCHECKED_CAST")
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            if (viewType == VIEW_TYPE_HEADER) header as VH else createHolder(parent, viewType, this)

        @Suppress("UNCHECKED_CAST")
        override fun onBindViewHolder(holder: VH, position: Int) {
            if (holder === header) return
            val index = position - headerCount()
            val item = if (index < items.size) items[index] else extraItems[index - items.size]
            (holder as? com.syvitix.android.fragments.base.GridFragment.Bindable<T>)?.bind(item)
        }
    }

    /** Shows a row's picked mark (its attach_picker_check view) and tells the row of the change. */
    class SelectionBinder<T>(private val row: ViewGroup, private val state: SelectionState<T>) {
        private val check: ImageView = row.findViewById(R.id.attach_picker_check)
        private var onChanged: ((Boolean) -> Unit)? = null

        fun setOnSelectionChanged(listener: (Boolean) -> Unit) {
            onChanged = listener
        }

        fun bind(item: T) {
            val selected = state.isSelected(item)
            check.visibility = if (selected) View.VISIBLE else View.GONE
            row.isActivated = selected
            onChanged?.invoke(selected)
        }
    }

    /** Opens a picker; [setOwnerId] shows another owner's items, [setMaxCount] lets more be picked. */
    open class Builder(fragment: Class<out BaseAttachPickerFragment<*, *>>) : FragmentBuilder(fragment) {
        fun setOwnerId(ownerId: UserId) = apply { args.putParcelable(KEY_OWNER_ID, ownerId) }

        fun setMaxCount(count: Int) = apply { args.putInt(KEY_MAX_COUNT, count) }
    }

    companion object {
        const val KEY_OWNER_ID = "owner_id"
        const val KEY_MAX_COUNT = "max_count"
        private const val PAGE_SIZE = 30
        private const val VIEW_TYPE_HEADER = -1

        /**
         * Gives the picker's action bar a close icon in place of the back arrow. Without a support
         * action bar nothing changes.
         */
        @JvmStatic
        fun setupActionBar(activity: AppCompatActivity) {
            val bar = activity.supportActionBar ?: return
            bar.setDisplayHomeAsUpEnabled(true)
            ContextCompat.getDrawable(activity, R.drawable.ic_cancel_24)?.mutate()?.let {
                it.setColorFilter(ThemeHelper.resolveColor(R.attr.icon_outline_secondary), PorterDuff.Mode.SRC_IN)
                bar.setHomeAsUpIndicator(it)
            }
            bar.setHomeActionContentDescription(R.string.close)
        }
    }
}
