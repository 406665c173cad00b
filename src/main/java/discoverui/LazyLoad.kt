package discoverui

import com.vk.dto.discover.DiscoverItem

/** Where an item that loads its content on first show stands. */
sealed class LazyLoadState {
    object Idle : LazyLoadState()
    class Loading(val type: DiscoverItem.LazyLoadType) : LazyLoadState()
    object Loaded : LazyLoadState()
    object Error : LazyLoadState()
}

/** Asked by a holder to load the content of an item it shows. */
interface LazyLoadListener {
    fun onLazyLoad(type: DiscoverItem.LazyLoadType, item: DiscoverItem)
}

/** The screen that shows the grid: opens an item, runs work once resumed and flushes the view stats. */
interface DiscoverItemsHost {
    fun onItemClick(item: DiscoverItem, context: android.content.Context)

    fun runOnResume(callback: () -> Unit)

    fun flushViewStats()
}
