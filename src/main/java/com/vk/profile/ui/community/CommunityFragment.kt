package com.vk.profile.ui.community

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.syvitix.android.api.ExtendedCommunityProfile
import com.vk.core.fragments.BaseLifecycleFragment
import com.vk.dto.common.id.UserId
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.dto.newsfeed.entries.Post
import com.vk.dto.stories.model.StoriesContainer
import com.vk.extensions.setupBackNavigation
import com.vk.im.ui.fragments.ChatFragmentBuilder
import com.vk.imageloader.ImageScreenSize
import com.vk.imageloader.view.VKCircleImageView
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.PaginationHelper
import com.vk.lists.PaginationUtils
import com.vk.lists.RecyclerPaginatedView
import com.vk.log.L
import com.vk.music.common.MusicServiceLocator
import com.vk.navigation.FragmentNavigator
import com.vk.navigation.NavigatorKeys
import com.vk.profile.presenter.CommunityPresenter
import com.vk.profile.ui.components.HeaderActionButtons
import com.vk.webapp.fragments.CommunityManageFragment
import common.findView
import photos.AlbumRepository
import profile.R
import profilebase.ProfileView
import router.ProfileRouter
import java.text.DateFormat
import java.util.Date

/**
 * A community's page: the header (photo, name, status, members, join / message / more buttons) of
 * the community that [CommunityPresenter] loads, and its wall below, page by page.
 */
class CommunityFragment : BaseLifecycleFragment(), ProfileView<ExtendedCommunityProfile> {
    lateinit var presenter: CommunityPresenter
    private var toolbar: Toolbar? = null
    private var paginatedView: RecyclerPaginatedView? = null
    private var paginator: PaginationHelper? = null
    private val adapter = CommunityAdapter()
    var menuAnchorView: View? = null
        private set
    val itemDecoration: RecyclerView.ItemDecoration by lazy {
        DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
    }

    enum class MenuAction { EDIT_GROUP }

    class Builder(uid: UserId) : FragmentNavigator(CommunityFragment::class.java) {
        init {
            args.putParcelable(NavigatorKeys.OWNER_ID, uid)
        }

        fun setReferrer(referrer: String?) = apply { referrer?.let { args.putString(NavigatorKeys.REFERRER, it) } }

        fun setTrackCode(trackCode: String?) = apply { trackCode?.let { args.putString(NavigatorKeys.TRACK_CODE, it) } }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = CommunityPresenter(this, MusicServiceLocator.playerModel(), AlbumRepository()).also {
            it.onCreate(arguments)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.paginated_list_fragment, container, false)
        toolbar = view.findView<Toolbar>(R.id.toolbar).apply {
            setupBackNavigation(this@CommunityFragment) { activity?.onBackPressed() }
            setOnMenuItemClickListener { item ->
                MenuItemClickAction(item, this@CommunityFragment)()
                true
            }
        }
        paginatedView = view.findView<RecyclerPaginatedView>(R.id.list).apply {
            buildLayout(AbstractPaginatedView.LayoutType.LINEAR)?.build()
            setAdapter(this@CommunityFragment.adapter)
            RecyclerDecorationAttacher(recyclerView, this@CommunityFragment)()
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.reloadProfile(false)
    }

    override fun onDestroyView() {
        paginator?.release()
        paginator = null
        paginatedView = null
        toolbar = null
        menuAnchorView = null
        super.onDestroyView()
    }

    override fun bindProfile(profile: ExtendedCommunityProfile, animate: Boolean) {
        toolbar?.title = profile.user.fullName
        toolbar?.menu?.let { bindMenu(it, profile) }
        adapter.profile = profile
        adapter.notifyItemChanged(0)
        presenter.loadStories(StoriesContainersConsumer(this))
        if (paginator == null && presenter.isWallVisible()) {
            val builder = PaginationHelper.createWithOffset(presenter).setPageSize(WALL_PAGE)
            paginator = PaginationUtils.build(builder, paginatedView!!)
        }
    }

    private fun bindMenu(menu: Menu, profile: ExtendedCommunityProfile) {
        menu.clear()
        if (profile.isAdmin) {
            menu.add(Menu.NONE, R.id.editGroup, Menu.NONE, R.string.community_edit)
        }
    }

    fun onMenuAction(action: MenuAction) {
        L.d("community menu", action, presenter.getUid())
    }

    /** The community's settings, in its management pages. */
    fun editGroup() {
        CommunityManageFragment.createBuilder(presenter.getUid(), "/club${Math.abs(presenter.getUid().value)}?act=edit")
            .open(requireContext())
    }

    /** Joins the community, or leaves it. */
    fun onPrimaryAction() {
        presenter.toggleMembership()
    }

    /** Writes to the community: its chat with the viewer. */
    fun onSecondaryAction() {
        val profile = presenter.getProfile() ?: return
        ChatFragmentBuilder()
            .setDialogId(profile.user.uid.value.toInt())
            .setTitle(profile.user.fullName)
            .open(requireContext())
    }

    /** The rest of the community's actions, in a menu at [anchor]. */
    fun onAnchoredAction(anchor: View) {
        val profile = presenter.getProfile() ?: return
        val popup = PopupMenu(anchor.context, anchor)
        popup.menu.add(Menu.NONE, R.id.community_copy_link, Menu.NONE, R.string.community_copy_link)
        if (profile.previousName != null) {
            popup.menu.add(Menu.NONE, R.id.community_name_history, Menu.NONE, R.string.community_name_history)
        }
        if (profile.isAdmin) {
            popup.menu.add(Menu.NONE, R.id.community_tabs_order, Menu.NONE, R.string.community_tabs_order)
        }
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.community_copy_link -> copyLink()
                R.id.community_name_history -> OpenNameHistoryAction(PresenterProvider(this)())()
                R.id.community_tabs_order -> TabsOrderSettingsOpener(this)()
            }
            true
        }
        popup.show()
    }

    private fun copyLink() {
        val context = requireContext()
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(null, ProfileRouter.profileUrl(presenter.getUid())))
        Toast.makeText(context, R.string.community_link_copied, Toast.LENGTH_SHORT).show()
    }

    /** The order of the community's tabs, in its management pages. */
    fun openTabsOrderSettings() {
        CommunityManageFragment.createBuilder(presenter.getUid(), "/club${Math.abs(presenter.getUid().value)}?act=tabs_order")
            .open(requireContext())
    }

    fun showNameHistory(previousName: String, date: Int) {
        val changed = DateFormat.getDateInstance(DateFormat.LONG).format(Date(date * 1000L))
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.community_name_history)
            .setMessage(getString(R.string.community_name_history_message, previousName, changed))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /** The community's stories, as the header's photo opens them. */
    fun consumeStoriesContainers(containers: ArrayList<StoriesContainer>) {
        val profile = presenter.getProfile() ?: return
        profile.stories = containers
        adapter.notifyItemChanged(0)
    }

    override fun setTitle(title: CharSequence?) {
        toolbar?.title = title
    }

    override fun updateItems() {
        adapter.notifyDataSetChanged()
    }

    override fun showWall(entries: List<NewsEntry>, clean: Boolean) {
        adapter.setPosts(entries.filterIsInstance<Post>(), clean)
    }

    override fun showError(error: Throwable) {
        context?.let { Toast.makeText(it, R.string.community_load_error, Toast.LENGTH_SHORT).show() }
    }

    override fun isExtendedMode(): Boolean = false

    override fun onHidden() {}

    override fun onShown() {}

    override fun onWallReloaded() {
        paginatedView?.recyclerView?.scrollToPosition(0)
    }

    override fun updateClosedProfileState() {
        adapter.notifyItemChanged(0)
    }

    override fun showProfileOpenedMessage() {}

    override fun showOnboarding() {}

    override fun showActions() {
        menuAnchorView?.let { onAnchoredAction(it) }
    }

    override fun scrollToTop() {
        paginatedView?.recyclerView?.smoothScrollToPosition(0)
    }

    override fun openRequests() {}

    override fun showRequestsMenu(anchor: View) {}

    override fun showHint(anchor: View, key: String) {}

    override fun pickProfilePhoto() {}

    /** The header row, then one row a post. */
    private inner class CommunityAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var profile: ExtendedCommunityProfile? = null
        private val posts = ArrayList<Post>()

        fun setPosts(page: List<Post>, clean: Boolean) {
            if (clean) posts.clear()
            posts.addAll(page)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = 1 + posts.size

        override fun getItemViewType(position: Int): Int = if (position == 0) TYPE_HEADER else TYPE_POST

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layout = if (viewType == TYPE_HEADER) R.layout.community_profile_header else R.layout.user_profile_post
            return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (position > 0) {
                (holder.itemView as TextView).text = posts[position - 1].text
                return
            }
            val profile = profile ?: return
            val view = holder.itemView
            view.findViewById<VKCircleImageView>(R.id.profile_photo).apply {
                load(profile.user.photo, ImageScreenSize.SIZE_96DP)
                setOnClickListener { presenter.openStories(it) }
            }
            view.findViewById<TextView>(R.id.profile_name).text = profile.user.fullName
            view.findViewById<TextView>(R.id.profile_status).text = profile.status
            view.findViewById<TextView>(R.id.profile_counters).text =
                resources.getQuantityString(R.plurals.community_members, profile.membersCount, profile.membersCount)
            val buttons = view.findViewById<HeaderActionButtons>(R.id.community_actions)
            buttons.btn1.setText(when {
                profile.isMember -> R.string.community_leave
                profile.isRequestSent -> R.string.community_cancel_request
                else -> R.string.community_join
            })
            buttons.btn2.setText(R.string.community_message)
            buttons.btn2.visibility = if (profile.canMessage) View.VISIBLE else View.GONE
            buttons.btn3.setText(R.string.community_more)
            buttons.setSource(SOURCE_HEADER)
            buttons.setOnButtonClickListener { button ->
                when (button) {
                    buttons.btn1 -> onPrimaryAction()
                    buttons.btn2 -> onSecondaryAction()
                    else -> onAnchoredAction(button)
                }
            }
            menuAnchorView = buttons.btn3
        }
    }

    companion object {
        private const val WALL_PAGE = 20
        private const val TYPE_HEADER = 0
        private const val TYPE_POST = 1
        private const val SOURCE_HEADER = "header"

        /** The tag under which a header button keeps where it was shown. */
        val sourceTagId: Int = R.id.community_source_tag
    }
}
