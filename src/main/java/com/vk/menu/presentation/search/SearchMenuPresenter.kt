/*
 * Builds the services menu list from two sources and redraws it when either changes. The entries
 * come from local menu resources, filtered by MenuUtils and put in the server's order when a
 * response is held. The apps section comes from the apps source. Subscriptions live only between
 * onResume and onPause, and each resume draws the entries at once and asks for apps again. The
 * entries and the apps section are kept apart, so an apps update can replace only the tail that
 * follows the entries.
 */
package com.vk.menu.presentation.search

import android.annotation.SuppressLint
import android.view.MenuItem
import androidx.appcompat.view.menu.MenuBuilder
import apirequests.LinkRequest
import com.vk.core.util.ContextUtils
import com.vk.dto.common.data.ApiApplication
import com.vk.dto.common.data.VkAppsList
import com.vk.extensions.subscribeIn
import com.vk.im.R
import com.vk.menu.MenuUtils
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import com.vk.search.fragment.DiscoverSearchFragment
import com.vk.superapp.AboutAppFragment
import common.Cancellable
import common.MenuDependencies
import common.SearchMenuView
import common.WidgetItem
import io.reactivex.rxjava3.disposables.CompositeDisposable
import rxcommon.RxUtils

/**
 * The services menu: the local entries in the server's order (account.getMenu), the entries behind
 * "more" after them, then the footer and secondary entries and the apps (apps.getMenu) or the empty apps
 * section's note. A tap opens the entry's screen and reports its link.
 */
class SearchMenuPresenter(
    private val view: SearchMenuView,
    private val dependencies: MenuDependencies,
) : SearchMenuContract {

    /**
     * Holds the subscriptions made on resume; clear in onPause ends them but leaves the container
     * usable for the next resume.
     */
    private val disposables = CompositeDisposable()
    private var entries: List<WidgetItem> = emptyList()
    /**
     * The tail of the shown list after the entries. It is empty until the first apps update, so
     * the first draw shows only the entries.
     */
    private var appsSection: List<WidgetItem> = emptyList()

    override fun onStart() {
        if (dependencies.activity() != null) MenuUtils.onStart()
    }

    override fun onResume() {
        disposables.add(dependencies.repository.observeResponse().subscribe({ showEntries() }, RxUtils.errorConsumer()))
        disposables.add(dependencies.apps.observeApps().subscribe({ showApps(it) }, RxUtils.errorConsumer()))
        showEntries()
        dependencies.apps.loadApps()
    }

    override fun onPause() {
        disposables.clear()
    }

    override fun onItemClick(item: WidgetItem) {
        val activity = dependencies.activity() ?: return
        if (item !is WidgetItem.Entry) return
        // The index comes from the entries alone. Entries come first in the shown list, so the
        // index matches the row whatever the apps section holds.
        view.setSelectedPosition(entries.indexOf(item))
        val host = ContextUtils.toMenuHost(activity) ?: return
        MenuUtils.openItem(host, item.id, false)
        // The link request is sent only when the repository has a link for this entry, and it is
        // subscribed with the activity.
        dependencies.repository.getLink(item.id)?.let { LinkRequest(it).toObservable().subscribeIn(activity) }
    }

    override fun launchApplication(application: ApiApplication): Cancellable {
        val activity = dependencies.activity() ?: return Cancellable.empty()
        val navigator = Navigator(AboutAppFragment::class.java)
        navigator.args.putInt(NavigatorKeys.APP_ID, application.id.toInt())
        navigator.args.putParcelable("APP_ITEM", application)
        navigator.open(activity)
        return Cancellable.empty()
    }

    override fun applyTheme(isVoiceSearchInvoked: Boolean) {
        val search = DiscoverSearchFragment.Builder()
        if (isVoiceSearchInvoked) search.withVoiceSearch()
        search.start(dependencies.activity())
    }

    private fun showEntries() {
        val local = entriesOf(R.menu.menu_main).filter { it.id != R.id.menu_more }
        val repository = dependencies.repository
        // With a response, server keys that name no local entry, or an entry already filtered out,
        // are dropped, and local entries the server leaves out do not show. Without a response,
        // the local order is used.
        val main = if (repository.hasResponse()) {
            val response = repository.getResponse()
            (response.items + response.moreItems).mapNotNull { info ->
                val id = MenuUtils.toItemId(info.key)
                local.firstOrNull { it.id == id }
            }
        } else {
            local
        }
        // The footer and secondary entries always follow the main ones, whether or not the
        // server's response has arrived.
        entries = main + entriesOf(R.menu.menu_footer) + entriesOf(R.menu.menu_secondary)
        view.showItems(entries + appsSection)
    }

    private fun showApps(apps: VkAppsList) {
        val activity = dependencies.activity() ?: return
        appsSection = if (apps.isEmpty()) {
            entriesOf(R.menu.menu_apps_placeholder)
        } else {
            listOf(WidgetItem.Title(activity.getString(R.string.menu_apps_title)), WidgetItem.Apps(apps.items))
        }
        // Only the rows from position entries.size onward are replaced: with 7 entries, the apps
        // section starts at row 7.
        view.updateItems(entries.size, appsSection)
    }

    /**
     * Gives an empty list when there is no activity, so a draw made without one shows no entries.
     */
    @SuppressLint("RestrictedApi")
    private fun entriesOf(menuId: Int): List<WidgetItem.Entry> {
        val activity = dependencies.activity() ?: return emptyList()
        val menu = MenuBuilder(activity)
        activity.menuInflater.inflate(menuId, menu)
        // setupItem runs on each item first, so its visibility is set before the filter reads
        // isVisible. An item becomes an entry only when it is both enabled and visible.
        return (0 until menu.size()).map { menu.getItem(it) }
            .onEach { MenuUtils.setupItem(it) }
            .filter { MenuUtils.isItemEnabled(it.itemId, activity, false) && it.isVisible }
            .map { item: MenuItem -> WidgetItem.Entry(item.itemId, item.title ?: "", item.icon) }
    }
}
