package com.vk.ecomm.market.impl.userproducts

import android.os.Bundle
import com.vk.catalog2.core.fragment.BaseCatalogFragment
import xsna.UserProductsCatalogPresenter

/**
 * A catalog of goods: its presenter, made from the screen's arguments (the goods' filters,
 * whether search and sort show, whether the bar has a back button), is the holder of its view.
 */
abstract class MarketBaseCatalogFragment(presenterClass: Class<UserProductsCatalogPresenter>) :
    BaseCatalogFragment<UserProductsCatalogPresenter>(presenterClass) {

    abstract fun createPresenter(savedInstanceState: Bundle?): UserProductsCatalogPresenter

    override fun createRootVh(savedInstanceState: Bundle?): UserProductsCatalogPresenter = createPresenter(savedInstanceState)

    fun readFilters(args: Bundle?): Bundle = args?.getBundle(FILTERS) ?: Bundle()

    fun readShowSearchAndSort(args: Bundle?): Boolean = args?.getBoolean(SHOW_SEARCH_AND_SORT, true) ?: true

    fun readUseBackButton(args: Bundle?): Boolean = args?.getBoolean(USE_BACK_BUTTON, false) ?: false

    /** Opens a catalog screen of goods with the given filters (the API's parameters by name). */
    open class BaseCatalogFactory(fragmentClass: Class<out MarketBaseCatalogFragment>) : BaseCatalogFragment.Builder(fragmentClass) {
        fun setFilters(filters: Map<String, String>): BaseCatalogFactory {
            args.putBundle(FILTERS, Bundle().apply { filters.forEach { (name, value) -> putString(name, value) } })
            return this
        }

        fun setShowSearchAndSort(show: Boolean): BaseCatalogFactory {
            args.putBoolean(SHOW_SEARCH_AND_SORT, show)
            return this
        }

        fun setUseBackButton(use: Boolean): BaseCatalogFactory {
            args.putBoolean(USE_BACK_BUTTON, use)
            return this
        }
    }

    companion object {
        const val FILTERS = "filters"
        const val SHOW_SEARCH_AND_SORT = "show_search_and_sort"
        const val USE_BACK_BUTTON = "use_back_button"
    }
}
