/*
 * Shows a paginated list of a community's chats and keeps each row current as dialogs change.
 * onCreate reads the owner id and manage flag that ChatsFragmentBuilder packed, creates the
 * presenter and subscribes to engine events. onCreateView then builds the toolbar, the adapter and
 * a pagination helper that pulls pages from that presenter. Pages come back through onChatsLoaded
 * into the adapter, failures through onError, and presenter subscriptions through
 * attachDisposable. The presenter must exist before onCreateView, which dereferences it with !!.
 */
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
import common.findView
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.PaginationUtils
import com.vk.lists.PaginationHelper
import com.vk.lists.RecyclerPaginatedView
import com.vk.navigation.FragmentNavigator
import com.vk.navigation.NavigatorKeys
import com.vk.profile.adapter.CommunityChatsAdapter
import com.vk.profile.presenter.CommunityChatsPresenter
import com.vk.webapp.fragments.CommunityManageFragment
import com.vk.im.R
import com.vk.im.engine.events.Event
import com.vk.im.engine.events.OnDialogsChangedEvent
import xsna.CommunityChatsView
import xsna.ImEngineProvider
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import xsna.bindRecyclerView
import com.vk.extensions.setupBackNavigation

class CommunityChatsFragment : BaseMvpFragment<CommunityChatsPresenter>(), CommunityChatsView {
    /**
     * Falls back to UserId.DEFAULT when the arguments carry no id; read in onCreate and used for
     * the presenter and both management links.
     */
    private var ownerId: UserId = UserId.DEFAULT
    /**
     * Copied from the CAN_MANAGE argument; it decides both whether the toolbar gets the manage
     * item and the flag handed to the adapter.
     */
    private var showMenu = false
    private lateinit var toolbar: Toolbar
    private lateinit var paginatedView: RecyclerPaginatedView
    /**
     * Assigned on each onCreateView, so a recreated view replaces the earlier helper.
     */
    private var paginator: PaginationHelper? = null

    /**
     * Null until onCreateView; the event listener and onChatsLoaded use safe calls, so anything
     * arriving before the view exists is dropped.
     */
    private var adapter: CommunityChatsAdapter? = null

    /**
     * Receives engine events on the main thread because of the observeOn in onCreate, so adapter
     * updates run where the RecyclerView expects them.
     */
    private inner class PeerUpdateListener : Consumer<Event> {

        override fun accept(u: Event) {
            when (u) {
                is OnDialogsChangedEvent -> {
                    // A changed dialog refreshes its row; any other event type is ignored.
                    adapter?.updatePeer(Peer.fromId(u.dialogId))
                }
                else -> {}
            }
        }

    }

    /**
     * Packs the arguments that onCreate reads back: the id under NavigatorKeys.ID and the manage
     * flag under CAN_MANAGE.
     */
    class ChatsFragmentBuilder(id: UserId, mode: Int) : FragmentNavigator(CommunityChatsFragment::class.java) {
        init {
            args.putParcelable(NavigatorKeys.ID, id)
            // The management menu item is shown only for mode 3
            args.putBoolean(NavigatorKeys.CAN_MANAGE, mode == 3)
        }
    }

    /**
     * Forwards the page and the refresh flag to the adapter, which decides how a refresh and an
     * appended page are merged.
     */
    override fun onChatsLoaded(chats: VKList<GroupChat>, isRefresh: Boolean, isNextFrom: Boolean) {
        adapter?.setItems(chats, isRefresh)
    }

    override fun onError() {
        paginatedView.showError(null)
    }

    /**
     * A null disposable is skipped; any other joins the fragment's disposables, the same set the
     * event subscription from onCreate goes into.
     */
    override fun attachDisposable(d: Disposable?) {
        d?.let(::addDisposable)
    }

    override fun onCreateChatClicked() {
        // The absolute value keeps the path positive: an owner value of -42 gives
        // /club42?section=chat-create.
        CommunityManageFragment.createBuilder(ownerId, "/club${Math.abs(ownerId.value)}?section=chat-create")
            .open(requireActivity())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ownerId = arguments?.getParcelable(NavigatorKeys.ID) ?: UserId.DEFAULT
        showMenu = arguments?.getBoolean(NavigatorKeys.CAN_MANAGE) ?: false
        // Created here rather than in onCreateView because the view code needs the presenter for
        // both the adapter and the pagination helper.
        presenter = CommunityChatsPresenter(this, ownerId)
        // Subscribed once per fragment instance, not per view, so events can arrive while no view
        // exists; the null-safe adapter access covers that gap.
        addDisposable(ImEngineProvider.get().getEngine().observeEvents().observeOn(AppSchedulers.mainThread()).subscribe(PeerUpdateListener()))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.paginated_list_fragment, container, false)
        toolbar = v.findView<Toolbar>(R.id.toolbar)
        toolbar.setTitle(context!!.getString(R.string.community_chats))
        toolbar.setupBackNavigation(this) {
            activity?.onBackPressed()
        }
        // The manage item opens the same web management screen as onCreateChatClicked, but with
        // the chats section instead of chat creation.
        if (showMenu) {
            val m1 = toolbar.menu?.add(R.string.community_chats_manage)
            m1?.setIcon(R.drawable.ic_settings_outline_28)
                ?.setOnMenuItemClickListener {
                    CommunityManageFragment.createBuilder(ownerId, "/club${Math.abs(ownerId.value)}?section=chats")
                        .open(requireActivity())
                    // Returning true marks the click as consumed.
                    true
                }?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        // Built before the list and the pagination helper, since both receive this same instance.
        adapter = CommunityChatsAdapter(activity, showMenu, presenter!!)
        paginatedView = v.findView<RecyclerPaginatedView>(R.id.list).apply {
            buildLayout(AbstractPaginatedView.LayoutType.LINEAR)?.build()
            // Only the vertical padding changes, to 10dp top and bottom, keeping the existing left
            // and right values; clipToPadding false lets rows scroll through that padding instead
            // of being cut at its edge.
            recyclerView.setPadding(
                recyclerView.paddingLeft,
                Screen.dpToPx(10F),
                recyclerView.paddingRight,
                Screen.dpToPx(10F)
            )
            recyclerView.clipToPadding = false
            setAdapter(this@CommunityChatsFragment.adapter)
            setBackgroundColor(ThemeHelper.resolveColor(R.attr.background_content))
        }
        toolbar.bindRecyclerView(paginatedView.recyclerView)
        // The presenter is the page source, with a fixed preload of 5 and page size of 15, and the
        // adapter acts as the data info provider.
        val builder = PaginationHelper.createWithStartFrom(presenter!!)
            .setPreloadCount(5)
            .setPageSize(15)
            .setDataInfoProvider(adapter)
        paginator = PaginationUtils.build(builder, paginatedView)
        return v
    }
}
