package xsna

import android.os.Bundle
import android.view.View
import com.vk.dto.friends.discover.UserDiscoverItem
import com.vk.lists.ListDataSet
import com.vk.lists.PaginationHelper

typealias FragmentNavigator = com.vk.navigation.Navigator

typealias ScrollListener = PaginationHelper.ScrollListener

typealias ErrorActionHandler = () -> Unit

typealias DisposableRef = io.reactivex.disposables.Disposable

/** The people to swipe through: the cards' data, the answers to them and the pages. */
interface DiscoverPresenter {
    fun init(args: Bundle?)

    fun getDataSet(): ListDataSet<Any>

    fun getRef(): String?

    fun getRequestCount(): Int

    fun canSwipeLeft(position: Int): Boolean

    fun canSwipeRight(position: Int): Boolean

    fun needsAddConfirmation(position: Int): Boolean

    fun processRequest(item: UserDiscoverItem, accept: Boolean)

    fun onScrollReset()
}

/**
 * The screen of [DiscoverPresenter]: the states of its pages, in the form the paging helper
 * drives them (the helper's own calls are handed to these).
 */
interface DiscoverView : PaginationHelper.PagedView, DisposableHolder {
    fun showError()

    fun showEmpty(emptyConfig: EmptyViewConfig)

    fun onLoadingFailed(error: Throwable, errorConfig: ErrorViewConfig)

    fun showIdle()

    fun hideEmpty()

    fun hideError()

    fun setTitle(i: Int)

    fun onDataChanged()

    fun getCount(): Int

    fun getOffset(): Int

    fun getTopPosition(): Int

    fun createPaginationHelper(builder: PaginationHelper.Builder): PaginationHelper

    fun setOnLoadNextRetryClickListener(listener: () -> Unit)

    fun setDataObserver(listener: () -> Unit)

    fun setOnRefreshListener(listener: () -> Unit)

    fun setOnReloadRetryClickListener(listener: () -> Unit)

    override fun showContent() = showIdle()

    override fun showEmpty() = showEmpty(EmptyViewConfig())

    override fun showError(error: Throwable?) = onLoadingFailed(error ?: IllegalStateException(), ErrorViewConfig())

    override fun isListEmpty(): Boolean = false

    override fun setOnRefreshListener(listener: Runnable?) = setOnRefreshListener { listener?.run() }

    override fun setOnReloadRetryClickListener(listener: Runnable?) = setOnReloadRetryClickListener { listener?.run() }

    override fun setOnLoadNextRetryClickListener(listener: Runnable?) = setOnLoadNextRetryClickListener { listener?.run() }

    override fun setDataObserver(observer: Runnable?) = setDataObserver { observer?.run() }
}

/** What the empty state of a list says. */
class EmptyViewConfig(val text: CharSequence? = null)

/** What the error state of a list says, and whether it offers a retry. */
class ErrorViewConfig(val text: CharSequence? = null, val canRetry: Boolean = true)

/** Keeps a subscription of a screen to end it with the screen. */
interface DisposableHolder {
    fun bind(disposable: DisposableRef)
}

/** Told, as a card's swiping goes on, what to allow and what happened. */
interface CardSwipeListener {
    fun canSwipeLeft(position: Int): Boolean

    fun canSwipeRight(position: Int): Boolean

    /** False holds the card until the swipe is confirmed or cancelled. */
    fun onSwipeRightRequested(position: Int): Boolean

    fun onCardSwiped(previous: com.vk.friends.discover.Direction, direction: com.vk.friends.discover.Direction, position: Int, bySwipe: Boolean)

    fun onCardAppeared(view: View, position: Int)

    fun onCardDisappeared(view: View, position: Int)

    fun onHintSwipeRightShown()

    fun onHintReturnFromRightShown()

    fun onHintSwipeLeftShown()

    fun onHintReturnFromLeftShown()
}

/** A view told when it comes on screen. */
interface AppearAware {
    fun onAppeared()
}

/** Told how far the page that hosts it is scrolled. */
interface ScrollPositionListener {
    fun onScrolled(position: Int)
}

/** A screen that paints itself in the theme's colours again when the theme changes. */
interface ThemableFragment {
    fun setColors()
}

/** A screen whose arguments its presenter may drop ([hideFields]) once read. */
interface ArgumentsEditor {
    fun hideFields(str: String)
}

/** A screen that tells whether the status bar is light over it. */
interface StatusBarStyleProvider {
    fun isPreviewEnabled(): Boolean
}

/** The controller of a page's scroll that screens listen to, up to its threshold. */
interface NavigationController<T> {
    fun getThreshold(): Int

    fun addListener(listener: ScrollPositionListener)

    fun removeListener(listener: ScrollPositionListener)
}

/** An activity that holds a [NavigationController]. */
interface NavigationControllerProvider {
    fun getNavigationController(): NavigationController<*>?
}
