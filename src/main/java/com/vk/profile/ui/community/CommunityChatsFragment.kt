package com.vk.profile.ui.community

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.vk.core.concurrent.AppSchedulers
import com.vk.core.fragments.BaseMvpFragment
import com.vk.core.ui.themes.ThemeHelper
import com.vk.core.util.Screen
import com.vk.dto.common.Peer
import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import com.vk.dto.group.GroupChat
import com.vk.extensions.findView
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.PaginationBinder
import com.vk.lists.PaginationHelper
import com.vk.lists.RecyclerPaginatedView
import com.vk.navigation.FragmentNavigator
import com.vk.navigation.NavigatorKeys
import com.vk.profile.adapter.CommunityChatsAdapter
import com.vk.profile.presenter.CommunityChatsPresenter
import com.vk.superapp.ui.miniapp.VKSuperAppBrowserFragment
import com.vk.webapp.fragments.CommunityManageFragment
import xsna.Attrs
import xsna.CommunityChatsView
import xsna.Drawables
import xsna.Ids
import xsna.ImEngineProvider
import xsna.ImEvent
import xsna.Layouts
import xsna.PeerStateEvent
import xsna.PeerUpdateEvent
import xsna.Receiver
import xsna.Strings
import xsna.SubscriptionHandle
import xsna.bindRecyclerView
import xsna.setupBackNavigation

/**
 * Screen listing a community's chats; the manage action and the adapter's management mode are both
 * driven by the CAN_MANAGE argument.
 */
class CommunityChatsFragment : BaseMvpFragment<CommunityChatsPresenter>(), CommunityChatsView {
    private var ownerId: UserId = UserId.DEFAULT
    private var showMenu = false
    private lateinit var toolbar: Toolbar
    private lateinit var paginatedView: RecyclerPaginatedView
    private var paginator: PaginationHelper? = null

    private var adapter: CommunityChatsAdapter? = null

    private inner class PeerUpdateListener : Receiver<ImEvent> {

        override fun accept(u: ImEvent) {
            when (u) {
                is PeerUpdateEvent -> {
                    // Both update kinds refresh the same row; any other event type is ignored.
                    adapter?.updatePeer(Peer.fromId(u.peerId))
                }
                is PeerStateEvent -> {
                    adapter?.updatePeer(Peer.fromId(u.peerId))
                }
                else -> {}
            }
        }

    }

    class ChatsFragmentBuilder(id: UserId, mode: Int) : FragmentNavigator(CommunityChatsFragment::class.java) {
        init {
            args.putParcelable(NavigatorKeys.ID, id)
            // The management menu item is shown only for mode 3
            args.putBoolean(NavigatorKeys.CAN_MANAGE, mode == 3)
        }
    }

    override fun onChatsLoaded(chats: VKList<GroupChat>, isRefresh: Boolean, isNextFrom: Boolean) {
        adapter?.setItems(chats, isRefresh)
    }

    override fun onError() {
        paginatedView.showError()
    }

    override fun attachDisposable(d: SubscriptionHandle?) {
        d?.let(::addDisposable)
    }

    override fun onCreateChatClicked() {
        CommunityManageFragment.createNavigator(ownerId, section = "chat-create", launchParams = VKSuperAppBrowserFragment.defaultLaunchParams())
            .open(activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no ID argument the presenter is built for UserId.DEFAULT rather than failing.
        ownerId = arguments?.getParcelable(NavigatorKeys.ID) ?: UserId.DEFAULT
        // A missing CAN_MANAGE flag falls back to false, hiding the manage item.
        showMenu = arguments?.getBoolean(NavigatorKeys.CAN_MANAGE) ?: false
        setPresenter(CommunityChatsPresenter(this, ownerId))
        // Subscribed in onCreate rather than onCreateView, so peer updates keep arriving while the
        // view is torn down; adapter is null then and events are dropped by the safe call.
        addDisposable(ImEngineProvider.get().observeEvents().observeOn(AppSchedulers.mainThread()).subscribe(PeerUpdateListener()))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(Layouts.paginatedListFragment, container, false)
        toolbar = v.findView<Toolbar>(Ids.toolbar)
        // context is non-null between attach and detach, which covers onCreateView.
        toolbar.setTitle(context!!.getString(Strings.communityChats))
        toolbar.setupBackNavigation(this) {
            activity?.onBackPressed()
        }
        if (showMenu) {
            // Every call to onCreateView adds a fresh item, because the toolbar comes from a newly
            // inflated view.
            val m1 = toolbar.menu?.add(Strings.manage)
            m1?.setIcon(Drawables.manageIcon)
                ?.setOnMenuItemClickListener {
                    CommunityManageFragment.createNavigator(ownerId,
                        section = "chats",
                        launchParams = VKSuperAppBrowserFragment.defaultLaunchParams())
                        .open(activity)
                    // Returning true marks the click as consumed.
                    true
                }?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        // The adapter is rebuilt with each view, so rows shown before a view recreation are not
        // kept.
        adapter = CommunityChatsAdapter(activity, showMenu, getNextHandler())
        paginatedView = v.findView<RecyclerPaginatedView>(Ids.list).apply {
            configureLayout(AbstractPaginatedView.LayoutType.LINEAR)?.build()
            // Only top and bottom padding are replaced, and the existing sides are kept;
            // clipToPadding false lets rows scroll under that padding.
            recyclerView.setPadding(
                recyclerView.paddingLeft,
                Screen.dpToPx(10F),
                recyclerView.paddingRight,
                Screen.dpToPx(10F)
            )
            recyclerView.clipToPadding = false
            setAdapter(this@CommunityChatsFragment.adapter)
            ThemeHelper.setBackgroundAttr(this, Attrs.background)
        }
        toolbar.bindRecyclerView(paginatedView.recyclerView)
        // With preload 5 and page size 15, the next page is requested once the user is within 5
        // items of the end of each 15-item batch.
        val builder = PaginationHelper.builder(getNextHandler())
            .setPreloadCount(5)
            .setPageSize(15)
            .setDataInfoProvider(adapter)
        // The helper is kept so it lives as long as the view; the adapter reports emptiness to it.
        paginator = PaginationBinder.bind(builder, paginatedView)
        return v
    }
}
