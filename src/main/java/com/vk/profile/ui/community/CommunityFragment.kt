/*
 * Shows a community's page on top of the shared profile wall: it creates a CommunityPresenter in
 * onCreate and asks it for the profile once the views exist. Each profile the presenter delivers
 * goes through bindProfile, which fills the toolbar menu and the cover and asks for stories,
 * content blocks and the wall; admins also get onboarding, tooltips and a tab-order hint. The
 * header row is drawn by bindHeader, which reads the state other steps left behind: coverModel
 * (built from the loaded stories), popups and hintsLoaded. Those steps redraw row 0 whenever that
 * state changes. The live cover plays only while the fragment is resumed, and resume and pause
 * toggle that condition on its play counter.
 */
package com.vk.profile.ui.community

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvitix.android.api.ExtendedCommunityProfile
import com.syvitix.android.fragments.friends.FriendsFragment
import com.vk.core.tips.TipBackground
import com.vk.core.tips.TipTextWindow
import com.vk.dto.common.id.UserId
import com.vk.dto.hints.HintId
import com.vk.dto.narratives.Narrative
import com.vk.dto.stories.model.StoriesContainer
import com.vk.im.ui.fragments.ChatFragmentBuilder
import com.vk.imageloader.ImageScreenSize
import com.vk.imageloader.view.VKCircleImageView
import com.vk.log.L
import com.vk.music.common.MusicServiceLocator
import com.vk.navigation.FragmentNavigator
import com.vk.navigation.NavigatorKeys
import com.vk.profile.onboarding.impl.CommunityOnboardingFragment
import com.vk.profile.onboarding.impl.CommunityOnboardingStep
import com.vk.profile.core.content.adapter.ProfileContentItem
import com.vk.profile.presenter.CommunityPresenter
import com.vk.profile.community.impl.onboarding.community_tooltips_popup.CommunityPopupTarget
import com.vk.profile.community.impl.onboarding.community_tooltips_popup.CommunityPopupsDelegate
import com.vk.profile.community.impl.ui.view.ProfileUsableRecyclerPaginatedView
import com.vk.profile.data.cover.model.CommunityCoverModel
import com.vk.profile.ui.cover.CoverViewPager
import com.vk.core.util.Screen
import com.vk.imageloader.view.load
import xsna.CoverSize
import com.vk.profile.ui.header.ProfileHeaderView
import com.vk.profile.ui.components.HeaderActionButtons
import com.vk.stat.scheme.SchemeStat
import com.vk.stories.highlights.AllHighlightsFragment
import com.vk.webapp.fragments.CommunityManageFragment
import contentadapter.ContentAdapter
import narrativeinfo.NarrativeItemInfo
import photos.AlbumRepository
import profile.R
import profilebase.ProfileWallFragment
import router.ProfileRouter
import shared.GroupInviteRequest
import java.lang.ref.WeakReference
import xsna.HintsComponent
import java.text.DateFormat
import java.util.Date

/**
 * A community's page: the header (photo, name, status, members, join / message / more buttons) of
 * the community that [CommunityPresenter] loads, its content blocks (narratives) under the header,
 * and its wall below, page by page.
 */
class CommunityFragment : ProfileWallFragment<ExtendedCommunityProfile>() {
    /**
     * Set in onCreate; the content adapter's callbacks and every header action read it, so they
     * rely on onCreate having run first.
     */
    lateinit var presenter: CommunityPresenter
    /**
     * The header's More button, set in bindHeader and cleared in onDestroyView; the tab-order hint
     * and showActions anchor to it and do nothing while it is null.
     */
    var menuAnchorView: View? = null
        private set
    /**
     * Lazy, so requireContext is only called on first read, when the fragment is attached.
     */
    val itemDecoration: RecyclerView.ItemDecoration by lazy {
        DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
    }

    enum class MenuAction { EDIT_GROUP }

    /**
     * Show-all opens every highlight of this community. A narrative tap reaches the presenter only
     * while its view, held weakly, still exists.
     */
    val contentAdapter = ContentAdapter(object : ContentAdapter.Callback {
        override fun onShowAllClick(item: ProfileContentItem) {
            AllHighlightsFragment.forOwner(presenter.getUid(), SchemeStat.EventScreen.GROUP).open(requireContext())
        }
    }, object : ContentAdapter.Listener {
        override fun onNarrativeClick(info: NarrativeItemInfo, narratives: List<Narrative>, view: WeakReference<View>) {
            view.get()?.let { presenter.openNarrative(it, info.id, narratives) }
        }
    })

    /**
     * The owner id always goes into the arguments; referrer and track code are added only when
     * non-null, so a missing value leaves no key rather than a null entry.
     */
    class Builder(uid: UserId) : FragmentNavigator(CommunityFragment::class.java) {
        init {
            args.putParcelable(NavigatorKeys.OWNER_ID, uid)
        }

        fun setReferrer(referrer: String?) = apply { referrer?.let { args.putString(NavigatorKeys.REFERRER, it) } }

        fun setTrackCode(trackCode: String?) = apply { trackCode?.let { args.putString(NavigatorKeys.TRACK_CODE, it) } }
    }

    /**
     * The presenter gets the fragment's arguments, which carry the owner id the Builder put in.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = CommunityPresenter(this, MusicServiceLocator.playerModel(), AlbumRepository()).also {
            it.onCreate(arguments)
        }
    }

    /**
     * Set by showOnboarding so the onboarding screen opens at most once per fragment; while it is
     * set, bindProfile creates no tooltips either.
     */
    private var onboardingShown = false

    override val headerLayout: Int = R.layout.community_profile_header

    /** Fades the toolbar in as the header's cover scrolls away under it. */
    var parallax: CommunityParallax? = null
        private set

    /** The community's live cover, which the header's pager pages through; null when it has none. */
    var coverModel: CommunityCoverModel? = null
        private set

    /** The admin's onboarding tooltips over the page, once the community's setup is done; null for others. */
    var popups: CommunityPopupsDelegate? = null
        private set

    /** The server's hint tip showing over the page ([HintTipShower]), if any. */
    var currentTip: TipTextWindow? = null

    /**
     * Keeps the hints request to one per fragment, however often the profile binds; hintsLoaded
     * then lets a later header bind show the tip.
     */
    private var hintsRequested = false
    private var hintsLoaded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View =
        inflater.inflate(R.layout.community_fragment, container, false)

    override fun wallPresenter(): CommunityPresenter = presenter

    /**
     * The !! calls mean the base view must contain the paginated list and its recycler; without
     * them this throws before the parallax exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        toolbar?.setOnMenuItemClickListener { item ->
            MenuItemClickAction(item, this@CommunityFragment)()
            true
        }
        RecyclerDecorationAttacher(paginatedView!!.recyclerView!!, this)()
        parallax = CommunityParallax(toolbar!!, null, paginatedView!!, paginatedView!!.recyclerView!!)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts only once the views exist, because the profile's arrival binds straight
        // into them.
        presenter.reloadProfile(false)
    }

    override fun onResume() {
        super.onResume()
        popups?.resume()
        // The cover may play again only while resumed; onPause clears the same condition before
        // the base pause runs.
        coverModel?.playCounter?.setCondition(CommunityCoverModel.PlayOptions.FRAGMENT_RESUMED.ordinal, true)
    }

    override fun onPause() {
        popups?.setPending()
        coverModel?.playCounter?.setCondition(CommunityCoverModel.PlayOptions.FRAGMENT_RESUMED.ordinal, false)
        super.onPause()
    }

    /**
     * The tip is dismissed and the cover paused and released before the views go. coverModel is
     * left null until the next stories load builds a new one.
     */
    override fun onDestroyView() {
        currentTip?.dismiss()
        currentTip = null
        menuAnchorView = null
        parallax = null
        coverModel?.pauseCurrent()
        coverModel?.release()
        coverModel = null
        super.onDestroyView()
    }

    /**
     * Order matters: consumeStoriesContainers redraws the header once the stories arrive. For an
     * admin whose onboarding step can still be shown, showOnboarding sets onboardingShown, so the
     * tooltip delegate on the next check is not created. For other admins, the delegate is created
     * and the header redrawn.
     */
    override fun bindProfile(profile: ExtendedCommunityProfile, animate: Boolean) {
        super.bindProfile(profile, animate)
        toolbar?.menu?.let { bindMenu(it, profile) }
        bindCover(profile)
        presenter.loadStories(StoriesContainersConsumer(this))
        presenter.loadContent { contentAdapter.setItems(it) }
        startWall()
        val steps = CommunityOnboardingStep.Companion
        if (profile.isAdmin && steps.canShowStep(profile.onboardingStep, profile.onboardingStatus)) {
            showOnboarding()
        }
        if (profile.isAdmin && !onboardingShown && popups == null) {
            popups = CommunityPopupsDelegate(presenter.getUid())
            // Row 0 is redrawn so the header bind runs again and posts the avatar tooltip now that
            // popups exists.
            adapter.notifyItemChanged(0)
        }
        if (profile.isAdmin && !hintsRequested) {
            hintsRequested = true
            loadTabOrderHint()
        }
    }

    /**
     * The server's hints, then its tab-order hint over the More button (where an admin orders the
     * tabs), unless the avatar's onboarding tooltip is still to show: one tip at a time.
     */
    private fun loadTabOrderHint() {
        // On success the tip shows at once if the header is already bound; otherwise bindHeader
        // shows it later through hintsLoaded. A failure is only logged, and no tip ever shows.
        addDisposable(HintsComponent.get().hintsManager().load().subscribe({
            hintsLoaded = true
            menuAnchorView?.let { showTabOrderHint(it) }
        }, { L.e("account.getHints failed", it) }))
    }

    private fun showTabOrderHint(anchor: View) {
        // One tip at a time: while the avatar tooltip can still show, the hint waits. post defers
        // it until the anchor has been laid out.
        if (popups?.canShow(CommunityPopupTarget.AVATAR) == true) return
        anchor.post { showHint(anchor, HintId.GROUP_TAB_ORDER_ONBOARDING.id) }
    }

    /** The hint [key] in a tip under [anchor], a view of the list's child; a tap on the tip runs the anchor's action. */
    override fun showHint(anchor: View, key: String) {
        // An unknown key, a missing list or an anchor outside any list row each end here without a
        // tip.
        val hintId = HintId.values().firstOrNull { it.id == key } ?: return
        val list = paginatedView?.recyclerView ?: return
        val child = list.findContainingItemView(anchor) ?: return
        HintTipShower(
            list, child, percentOnScreen = 1f, requestFocus = false, requestFocusIn = -1, anchorView = anchor,
            hintId = hintId, fragment = this, onHintClickListener = { onAnchoredAction(anchor) }, gravity = Gravity.BOTTOM,
            backgroundType = TipBackground.Type.ROUND_RECT, bgCutOutRectProvider = null
        )(anchor)
    }

    /** The setup of a community its admin has not finished, from the step reached, once a page. */
    override fun showOnboarding() {
        // Needs a loaded profile, since the screen opens at the profile's onboarding step; the
        // flag makes later calls return.
        val profile = presenter.getProfile() ?: return
        if (onboardingShown) return
        onboardingShown = true
        CommunityOnboardingFragment.FragmentBuilder(presenter.getUid(), profile.onboardingStep).open(requireContext())
    }

    private fun bindMenu(menu: Menu, profile: ExtendedCommunityProfile) {
        // Cleared first so repeated binds don't stack edit items; only admins get the edit entry.
        menu.clear()
        if (profile.isAdmin) {
            menu.add(Menu.NONE, R.id.editGroup, Menu.NONE, R.string.community_edit)
        }
    }

    fun onMenuAction(action: MenuAction) {
        // Only logs the action with the community id.
        L.d("community menu", action, presenter.getUid())
    }

    /** The community's settings, in its management pages. */
    fun editGroup() {
        // The path uses the absolute id value, so an id of -123 gives "/club123?act=edit".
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
        // Copy link and invite are always offered; name history only when there is a previous
        // name, tab order only for admins. Choosing tab order dismisses the hint before opening
        // the settings.
        val profile = presenter.getProfile() ?: return
        val popup = PopupMenu(anchor.context, anchor)
        popup.menu.add(Menu.NONE, R.id.community_copy_link, Menu.NONE, R.string.community_copy_link)
        popup.menu.add(Menu.NONE, R.id.community_invite, Menu.NONE, R.string.community_invite)
        if (profile.previousName != null) {
            popup.menu.add(Menu.NONE, R.id.community_name_history, Menu.NONE, R.string.community_name_history)
        }
        if (profile.isAdmin) {
            popup.menu.add(Menu.NONE, R.id.community_tabs_order, Menu.NONE, R.string.community_tabs_order)
        }
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.community_copy_link -> copyLink()
                // The friend picker's result comes back to onActivityResult under REQUEST_INVITE.
                R.id.community_invite -> FriendsFragment.Builder().setFlag(true).openForResult(this, REQUEST_INVITE)
                R.id.community_name_history -> OpenNameHistoryAction(PresenterProvider(this)())()
                R.id.community_tabs_order -> {
                    GroupTabOrderHintDismisser(HintsComponent.get().hintsManager())()
                    TabsOrderSettingsOpener(this)()
                }
            }
            true
        }
        popup.show()
    }

    private fun copyLink() {
        val context = requireContext()
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The link comes from ProfileRouter for this community's id; the clip has no label.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, ProfileRouter.profileUrl(presenter.getUid())))
        Toast.makeText(context, R.string.community_link_copied, Toast.LENGTH_SHORT).show()
    }

    /** The friend picked to invite goes to the community's invitations. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returns unless this is the invite request, it succeeded and it carried a "uid". The
        // invite uses the absolute community id, and each toast shows only if the fragment is
        // still attached.
        val user = data?.getParcelableExtra<UserId>("uid")
        if (requestCode != REQUEST_INVITE || resultCode != Activity.RESULT_OK || user == null) return
        addDisposable(GroupInviteRequest(UserId(Math.abs(presenter.getUid().value)), user).toUiObservable().subscribe({
            context?.let { Toast.makeText(it, R.string.invite_sent, Toast.LENGTH_SHORT).show() }
        }, { context?.let { Toast.makeText(it, R.string.api_error_unknown, Toast.LENGTH_SHORT).show() } }))
    }

    /** The order of the community's tabs, in its management pages. */
    fun openTabsOrderSettings() {
        // Same management page as editGroup, but with act=tabs_order; a value of -123 gives
        // "/club123?act=tabs_order".
        CommunityManageFragment.createBuilder(presenter.getUid(), "/club${Math.abs(presenter.getUid().value)}?act=tabs_order")
            .open(requireContext())
    }

    fun showNameHistory(previousName: String, date: Int) {
        // date is in seconds; multiplying by 1000L in Long keeps large values whole, where
        // 1,700,000,000 × 1000 would overflow an Int.
        val changed = DateFormat.getDateInstance(DateFormat.LONG).format(Date(date * 1000L))
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.community_name_history)
            .setMessage(getString(R.string.community_name_history_message, previousName, changed))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /** The community's cover, behind the list's top; the list shows without it when the community has none. */
    private fun bindCover(profile: ExtendedCommunityProfile) {
        // Does nothing unless the list is the profile variant that holds cover views. The image is
        // picked by screen width, and the frame is hidden when there is no URL.
        val list = paginatedView as? ProfileUsableRecyclerPaginatedView ?: return
        val url = profile.cover?.getImageByWidth(Screen.width(requireContext()))?.url
        list.imagesFrameLayout?.visibility = if (url != null) View.VISIBLE else View.GONE
        list.coverImageView?.load(url)
        list.coverReflectImageView?.load(url)
    }

    /** The stories of the community's live cover, in the order the community gave them. */
    private fun liveCover(profile: ExtendedCommunityProfile, containers: List<StoriesContainer>): CommunityCoverModel? {
        // Every story is indexed by "ownerId_id". The profile's live-cover ids are looked up in
        // their own order and unmatched ones dropped: if ids "-5_10" and "-5_12" are listed and
        // only story 12 is loaded, the cover gets one story.
        val entries = containers.flatMap { it.storyEntries }.associateBy { "${it.ownerId}_${it.id}" }
        val stories = profile.liveCoverStoryIds.mapNotNull { entries[it] }
        if (stories.isEmpty()) return null
        // Cannot throw: stories is non-empty, so some container has entries.
        val owner = containers.first { it.storyEntries.isNotEmpty() }
        val model = CommunityCoverModel.create(presenter, listOf(StoriesContainer(owner.owner, ArrayList(stories), null)))
        // A model that ends up with no covers counts as none, so the header shows no pager.
        return model.takeUnless { it.hasNoCovers() }
    }

    /** The community's stories, as the header's photo opens them, and those of its live cover. */
    fun consumeStoriesContainers(containers: ArrayList<StoriesContainer>) {
        val profile = presenter.getProfile() ?: return
        profile.stories = containers
        // The old model is released before it is replaced; redrawing row 0 lets bindCoverHeader
        // attach the new one.
        coverModel?.release()
        coverModel = liveCover(profile, containers)
        adapter.notifyItemChanged(0)
    }

    override fun showError(error: Throwable) {
        // The toast shows only while the fragment is attached.
        context?.let { Toast.makeText(it, R.string.community_load_error, Toast.LENGTH_SHORT).show() }
    }

    override fun showProfileOpenedMessage() {}

    override fun showActions() {
        // Does nothing until the header has been bound and the More button stored.
        menuAnchorView?.let { onAnchoredAction(it) }
    }

    override fun pickProfilePhoto() {}

    override fun bindHeader(view: View, profile: ExtendedCommunityProfile) {
        view.findViewById<VKCircleImageView>(R.id.profile_photo).apply {
            load(profile.user.photo, ImageScreenSize.SIZE_96DP)
            // A tap opens the community's stories. The avatar tooltip is posted until after layout
            // and gets the view weakly.
            setOnClickListener { presenter.openStories(it) }
            post { popups?.showPopup(CommunityPopupTarget.AVATAR, WeakReference(this)) }
        }
        view.findViewById<TextView>(R.id.profile_name).text = profile.user.fullName
        bindCoverHeader(view, profile)
        // The header view must be a ProfileHeaderView, or this cast throws.
        parallax?.setHeader(view as ProfileHeaderView)
        view.findViewById<TextView>(R.id.profile_status).text = profile.status
        view.findViewById<TextView>(R.id.profile_counters).text =
            resources.getQuantityString(R.plurals.community_members, profile.membersCount, profile.membersCount)
        val buttons = view.findViewById<HeaderActionButtons>(R.id.community_actions)
        // Member first, then a pending request; only otherwise does the button offer to join.
        buttons.btn1.setText(when {
            profile.isMember -> R.string.community_leave
            profile.isRequestSent -> R.string.community_cancel_request
            else -> R.string.community_join
        })
        buttons.btn2.setText(R.string.community_message)
        buttons.btn2.visibility = if (profile.canMessage) View.VISIBLE else View.GONE
        buttons.btn3.setText(R.string.community_more)
        buttons.setSource(SOURCE_HEADER)
        // The first two buttons run the primary and secondary actions; any other button opens the
        // action menu at itself.
        buttons.setOnButtonClickListener { button ->
            when (button) {
                buttons.btn1 -> onPrimaryAction()
                buttons.btn2 -> onSecondaryAction()
                else -> onAnchoredAction(button)
            }
        }
        menuAnchorView = buttons.btn3
        // Covers hints that loaded before this bind.
        if (hintsLoaded) showTabOrderHint(buttons.btn3)
        view.findViewById<RecyclerView>(R.id.profile_content).apply {
            // The adapter is set once, so later header binds keep the content list and its scroll.
            if (adapter == null) {
                layoutManager = LinearLayoutManager(context)
                adapter = contentAdapter
            }
        }
    }

    /** The header's live cover pager when the community has one; else room for its cover, or neither. */
    private fun bindCoverHeader(view: View, profile: ExtendedCommunityProfile) {
        // The live cover shows only with a model. The plain cover space shows only when there is
        // no model but there is a cover image.
        val pager = view.findViewById<CoverViewPager>(R.id.community_cover_pager)
        val model = coverModel
        view.findViewById<View>(R.id.community_live_cover).visibility = if (model != null) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.community_cover_space).apply {
            visibility = if (model == null && profile.cover != null) View.VISIBLE else View.GONE
            layoutParams.height = CoverSize.height(context)
        }
        // Skips when there is no model or it is already on this same pager, so rebinds don't
        // attach it again.
        if (model == null || model.viewPager === pager) return
        pager.setOrUpdateModel(model)
        model.attachViewPager(pager, true, null)
        // The resumed condition follows the fragment's real state, so a cover attached while
        // paused does not start playing.
        model.playCounter.setCondition(CommunityCoverModel.PlayOptions.FRAGMENT_RESUMED.ordinal, isResumed)
        model.playCounter.setCondition(CommunityCoverModel.PlayOptions.COVER_SCROLL_OFFSET.ordinal, true)
    }

    /**
     * REQUEST_INVITE must match between the invite picker and onActivityResult; SOURCE_HEADER is
     * passed to the header buttons.
     */
    companion object {
        private const val SOURCE_HEADER = "header"
        private const val REQUEST_INVITE = 3903

        /** The tag under which a header button keeps where it was shown. */
        val sourceTagId: Int = R.id.community_source_tag
    }
}
