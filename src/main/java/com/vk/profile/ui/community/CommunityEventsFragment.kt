/*
 * Shows a paginated list of groups for a community's events screen, each drawn with a catalog
 * group card. onCreate reads the owner id passed by EventsFragmentBuilder and creates the
 * presenter. onCreateView builds the toolbar, the private GroupsAdapter and a pagination helper
 * fed by that presenter. Pages arrive through showGroups, which clears the adapter on a refresh
 * and appends otherwise, while onError and attachDisposable route failures and subscriptions.
 */
package com.vk.profile.ui.community

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.vk.catalog2.core.holders.group.GroupHolder
import com.vk.core.fragments.BaseMvpFragment
import com.vk.core.ui.themes.ThemeHelper
import com.vk.core.util.Screen
import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import com.vk.dto.group.Group
import common.findView
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.PaginationUtils
import com.vk.lists.PaginationHelper
import com.vk.lists.RecyclerPaginatedView
import com.vk.navigation.FragmentNavigator
import com.vk.navigation.NavigatorKeys
import com.vk.profile.presenter.CommunityEventsPresenter
import com.vk.im.R
import xsna.CommunityEventsView
import xsna.DataSetAdapter
import io.reactivex.disposables.Disposable
import xsna.bindRecyclerView
import com.vk.extensions.setupBackNavigation

class CommunityEventsFragment : BaseMvpFragment<CommunityEventsPresenter>(), CommunityEventsView {
    private var ownerId: UserId = UserId.DEFAULT

    private lateinit var toolbar: Toolbar
    private lateinit var paginatedView: RecyclerPaginatedView
    private var paginator: PaginationHelper? = null

    private var groupsAdapter: GroupsAdapter? = null

    /**
     * A refresh empties the adapter first, so a refresh page of 30 groups leaves exactly those 30,
     * and a following non-refresh page of 30 brings it to 60.
     */
    override fun showGroups(events: VKList<Group>, isRefresh: Boolean, isNextFrom: Boolean) {
        if (isRefresh) {
            groupsAdapter?.clear()
        }
        groupsAdapter?.appendItems(events)
    }

    override fun onError() {
        paginatedView.showError(null)
    }

    override fun attachDisposable(d: Disposable?) {
        d?.let(::addDisposable)
    }

    /**
     * Serves as both the RecyclerView adapter and the helper's data info provider, answering both
     * roles from the same dataSet.
     */
    private class GroupsAdapter : DataSetAdapter<Group, RecyclerView.ViewHolder>(),
        PaginationHelper.DataInfoProvider {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Each view holder gets its own GroupHolder card, inflated from
            // catalog_group_list_item with the parent's context.
            val card = GroupHolder(R.layout.catalog_group_list_item)
            val holder = card.createView(LayoutInflater.from(parent.context), parent, null)

            // The card is kept in the holder so onBindViewHolder can bind a group to it later.
            return GroupViewHolder(card, holder)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Holders of any other type are left unbound; this adapter only creates
            // GroupViewHolder.
            if (holder is GroupViewHolder) {
                holder.card.bind(dataSet.get(position))
            }
        }

        override fun isEmpty(): Boolean {
            return dataSet.size() == 0
        }

        /**
         * Always false, whatever the data set holds.
         */
        override fun isLoadMoreEnabled(): Boolean {
            return false
        }

        inner class GroupViewHolder(val card: GroupHolder, view: View) : RecyclerView.ViewHolder(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to UserId.DEFAULT when no id argument is present.
        ownerId = arguments?.getParcelable(NavigatorKeys.ID) ?: UserId.DEFAULT
        // Created before onCreateView, which dereferences presenter with !! for the pagination
        // helper.
        presenter = CommunityEventsPresenter(this, ownerId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.paginated_list_fragment, container, false)
        toolbar = v.findView<Toolbar>(R.id.toolbar)
        toolbar.setTitle(v.context.getString(R.string.community_events))
        toolbar.setupBackNavigation(this) {
            activity?.onBackPressed()
        }
        groupsAdapter = GroupsAdapter()
        paginatedView = v.findView<RecyclerPaginatedView>(R.id.list).apply {
            buildLayout(AbstractPaginatedView.LayoutType.LINEAR)?.build()
            // Unlike the chats screen, the 8dp top padding goes on the paginated view itself, with
            // no bottom padding; clipToPadding false keeps children drawn into that padding.
            setPadding(0, Screen.dpToPxInt(8), 0, 0)
            clipToPadding = false
            setAdapter(groupsAdapter)
            setBackgroundColor(ThemeHelper.resolveColor(R.attr.background_content))
        }
        toolbar.bindRecyclerView(paginatedView.recyclerView)
        // Larger than the chats screen: a preload of 7 and a page size of 30, with the adapter as
        // data info provider.
        val builder = PaginationHelper.createWithStartFrom(presenter!!)
            .setPreloadCount(7)
            .setPageSize(30)
            .setDataInfoProvider(groupsAdapter)
        paginator = PaginationUtils.build(builder, paginatedView)
        return v
    }

    /**
     * Only the owner id is passed; this screen takes no manage flag.
     */
    class EventsFragmentBuilder(id: UserId) : FragmentNavigator(CommunityEventsFragment::class.java) {
        init {
            args.putParcelable(NavigatorKeys.ID, id)
        }
    }
}
