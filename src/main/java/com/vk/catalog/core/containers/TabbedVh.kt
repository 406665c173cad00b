/*
 * Hosts a pager of catalog pages under a tab strip, with a loading-and-error view. The retry
 * button and a connectivity receiver both reload through the presenter. bind must run after
 * stateHolder and presenter are set: it registers the receiver, wires the pager, tabs and retry
 * button, and then attaches the presenter. unbind unregisters the receiver. Every page selection
 * is pushed to all page fragments, and a tab reselection reaches the current CatalogFragment.
 */
package com.vk.catalog.core.containers

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.vk.catalog.core.Catalog
import com.vk.catalog.core.CatalogFragment
import com.vk.catalog.core.R
import com.vk.catalog.core.blocks.Block
import com.vk.catalog.core.mvp.tabs.TabsPresenter
import com.vk.catalog.core.mvp.tabs.TabsView
import com.vk.catalog.core.ui.view.CatalogLoadingAndErrorView
import com.vk.catalog.core.util.StateHolder
import com.vk.core.fragments.BaseFragment
import com.vk.core.fragments.BaseFragmentsPagerAdapter
import com.vk.core.serialize.Serializer
import com.vk.extensions.findView

class TabbedVh : TabsView {

    /**
     * Built once per instance, so the object registered in bind is the same one unbind removes.
     */
    private val receiver: TabbedVhReceiver = TabbedVhReceiver(this)

    /**
     * Both lateinit fields are read in bind and by the receiver, so they must be assigned before
     * bind runs.
     */
    internal lateinit var stateHolder: StateHolder<TabbedVhState>
    internal lateinit var presenter: TabsPresenter
    private var adapter: TabsPagerAdapter? = null
    private var tabLayout: TabLayout? = null
    private var loadingView: CatalogLoadingAndErrorView? = null
    private var context: Context? = null
    /**
     * Copied into the pager's isSaveEnabled in bind; while it is false, the pager does not save
     * its own instance state.
     */
    private var saveEnabled: Boolean = false
    private lateinit var viewPager: ViewPager
    /**
     * Holds the last position reported by onPageSelected; it stays null until the first page
     * change.
     */
    private var selectedTab: Int? = null

    fun bind(rootView: View) {
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)

        this.context = rootView.context
        // Listens for connectivity changes through the root view's context, which is kept so
        // unbind can unregister on that same context.
        rootView.context.registerReceiver(receiver, filter)

        viewPager = rootView.findView<ViewPager>(R.id.viewpager).apply {
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    selectedTab = position
                    // Every page that implements SelectionListener is told whether it is the
                    // chosen one; for example, with three pages and position 1, pages 0 and 2 get
                    // false and page 1 gets true.
                    this@TabbedVh.adapter?.let { adp ->
                        for (i in 0 until adp.count) {
                            (adp.getFragment(i) as? ContainerDelegate.SelectionListener)?.setSelected(i == position)
                        }
                    }
                }
            })
            isSaveEnabled = saveEnabled
        }

        tabLayout = rootView.findView<TabLayout>(R.id.tabs).apply {
            // Swaps in TabSelectedListener, which still drives the pager but also routes
            // reselection back to notifyCatalogFragment.
            addOnTabSelectedListener(TabSelectedListener(viewPager, this@TabbedVh))
        }

        loadingView = rootView.findView<CatalogLoadingAndErrorView>(R.id.loading_and_error_view).apply {
            setOnRetryClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    presenter.reload()
                }
            })
        }

        // Attached last, once every view field has been assigned.
        presenter.attach(this)
    }

    fun unbind() {
        // unregisterReceiver throws if the receiver is not registered, so the exception is
        // swallowed and a repeated unbind is harmless; before any bind, context is null and
        // nothing is called.
        try {
            context?.unregisterReceiver(this.receiver)
        } catch (ex: Exception) {
            // ignored
        }
    }

    internal fun notifyCatalogFragment() {
        // primaryFragment is whatever the adapter last received in setPrimaryItem; if it is null
        // or not a CatalogFragment, reselection does nothing.
        val currentFragment = adapter?.primaryFragment
        if (currentFragment is CatalogFragment) {
            currentFragment.onReselected()
        }
    }

    fun addStateListener(onStateChangedListener: (TabbedVhState) -> Unit) {
        stateHolder.addListener(onStateChangedListener)
    }

    /**
     * getPageTitle, createFragment and getCount all index into blocks, so blocks must be set
     * before the pager queries the adapter.
     */
    private class TabsPagerAdapter : BaseFragmentsPagerAdapter(null) {

        var primaryFragment: Fragment? = null
            private set
        private lateinit var catalog: Catalog
        private lateinit var blocks: List<Block>

        override fun getPageTitle(i: Int): CharSequence? {
            return blocks[i].title
        }

        override fun createFragment(i: Int): BaseFragment {
            return CatalogFragment.create(catalog, blocks[i])
        }

        override fun getCount(): Int {
            return blocks.size
        }

        /**
         * The current page is recorded before delegating, so notifyCatalogFragment can find it.
         */
        override fun setPrimaryItem(container: ViewGroup, i: Int, o: Any) {
            primaryFragment = (o as? Fragment)

            super.setPrimaryItem(container, i, o)
        }
    }

    /**
     * Pairs a tab index with an int state code.
     */
    private data class TabsState(private val selectedTab: Int, private val state: Int) : Serializer.StreamParcelableAdapter() {

        /**
         * Reads the fields in the order serializeTo writes them, first selectedTab and then state,
         * so both orders must stay matched.
         */
        constructor(s: Serializer) : this(s.readInt(), s.readInt())

        override fun serializeTo(s: Serializer) {
            s.writeInt(selectedTab)
            s.writeInt(state)
        }

        companion object {

            @JvmField
            val CREATOR: Serializer.Creator<TabsState> = object : Serializer.Creator<TabsState> {
                override fun createFromSerializer(s: Serializer): TabsState {
                    return TabsState(s)
                }

                override fun newArray(i: Int): Array<TabsState?> {
                    return arrayOfNulls(i)
                }
            }
        }
    }
}
