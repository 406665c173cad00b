/*
 * Builds the suggestions screen. onCreateView inflates a toolbar and a linear paginated list,
 * binds the adapter and starts a PaginationHelper that calls back reload and loadNext. Both
 * request a page of PAGE_SIZE from groups.getSuggestions, and loadNext also sends the cursor and
 * the ids already shown. onNewData stores the new cursor, decides whether more pages remain, and
 * replaces or extends the adapter's items. The list view and the helper exist only between
 * onCreateView and onDestroyView.
 */
package com.vk.communities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.vk.api.groups.GroupsGetSuggestions
import com.vk.core.fragments.BaseLifecycleFragment
import com.vk.dto.common.id.UserId
import com.vk.dto.group.GroupSuggestion
import com.vk.extensions.setupBackNavigation
import com.vk.im.R
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.PaginationHelper
import com.vk.lists.RecyclerPaginatedView
import com.vk.metrics.eventtracking.EventTracker
import com.vk.navigation.Navigator
import io.reactivex.Observable
import xsna.GroupSuggestionsAdapter

/**
 * A list of communities suggested to the user (groups.getSuggestions), paged by the cursor the
 * API gives; each page leaves out the communities already shown. A card opens its community; a
 * closed card leaves the list.
 */
open class GroupsSuggestionsFragment : BaseLifecycleFragment(),
    PaginationHelper.PagedDataProviderWithStartFrom<GroupsGetSuggestions.Result>,
    GroupSuggestionsAdapter.Listener {

    /** Opens the screen of [fragmentClass], a suggestions list. */
    open class Builder(fragmentClass: Class<out GroupsSuggestionsFragment>) : Navigator(fragmentClass)

    /**
     * The adapter belongs to the fragment, not its view, so the same instance is bound again when
     * the view is recreated.
     */
    val adapter = GroupSuggestionsAdapter()
    var paginatedView: RecyclerPaginatedView? = null
        private set
    private var paginationHelper: PaginationHelper? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.paginated_list_fragment, container, false)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.groups_suggestions_title)
        toolbar.setupBackNavigation(this) { requireActivity().onBackPressed() }
        adapter.setRef(REF)
        adapter.setListener(this)
        paginatedView = view.findViewById<RecyclerPaginatedView>(R.id.list).apply {
            buildLayout(AbstractPaginatedView.LayoutType.LINEAR)?.build()
            setAdapter(this@GroupsSuggestionsFragment.adapter)
        }
        // The helper loads through this fragment's reload and loadNext and reads the list's state
        // from the adapter.
        paginationHelper = PaginationHelper.createWithStartFrom(this)
            .setPageSize(PAGE_SIZE)
            .setDataInfoProvider(adapter)
            .build(paginatedView!!)
        return view
    }

    override fun onDestroyView() {
        // Releasing and clearing the helper and the list here keeps them from being held past the
        // view.
        paginationHelper?.release()
        paginationHelper = null
        paginatedView = null
        super.onDestroyView()
    }

    override fun onSuggestionRemoved(suggestion: GroupSuggestion) {
        adapter.removeItem(suggestion)
    }

    /**
     * A reload has no cursor and sends no shown ids, because it replaces the whole list.
     */
    override fun reload(helper: PaginationHelper, isPullToRefresh: Boolean): Observable<GroupsGetSuggestions.Result> =
        GroupsGetSuggestions(UserId.DEFAULT, null, helper.getPageSize()).setRef(REF).toUiObservable()

    override fun loadNext(nextFrom: String?, helper: PaginationHelper): Observable<GroupsGetSuggestions.Result> =
        GroupsGetSuggestions(UserId.DEFAULT, nextFrom, helper.getPageSize())
            .setRef(REF)
            .setShownIds(adapter.getShownIds())
            .toUiObservable()

    /**
     * The subscription is kept through addDisposable, and an error is only logged, which leaves
     * the list as it was.
     */
    override fun onNewData(observable: Observable<GroupsGetSuggestions.Result>, isReload: Boolean, helper: PaginationHelper) {
        addDisposable(observable.subscribe({ page ->
            val nextFrom = page.getNextFrom()
            helper.setNextFrom(nextFrom)
            // Paging stops on the last page and on an empty one, even if a cursor came back.
            helper.setHasMore(!nextFrom.isNullOrEmpty() && page.isNotEmpty())
            // Example: a reload of 20 suggestions replaces the list, and the next page of 20 is
            // added after them.
            if (isReload) adapter.setItems(page) else adapter.appendItems(page)
        }, EventTracker::logException))
    }

    companion object {
        private const val PAGE_SIZE = 20
        private const val REF = "groups_suggestions"
    }
}
