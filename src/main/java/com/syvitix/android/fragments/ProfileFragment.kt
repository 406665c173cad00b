/*
 * Shows a user's page: onCreate builds a UserPresenter from the fragment arguments, and
 * onViewCreated asks it to load the profile and then starts the wall paging of the base class.
 * bindHeader fills the header views from a loaded profile and turns the friend status into action
 * buttons, whose taps go to onButtonAction. The actions popup is built from the presenter's
 * profile each time it opens. Its toggles send an API request and, only on success, flip the
 * matching flag on the profile the presenter holds at that moment. Subscriptions are kept through
 * addDisposable, and the photo upload runs on the io scheduler before the profile is reloaded.
 */
package com.syvitix.android.fragments

import androidx.core.view.isVisible
import com.vk.profile.view.friends.FriendsHorizontalListView
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import bridges.authBridge
import com.syvitix.android.PostPhotoActivity
import com.syvitix.android.api.ExtendedUserProfile
import com.vk.api.base.ApiRequest
import com.vk.api.friends.FriendsDelete
import com.vk.dto.common.id.UserId
import com.vk.im.ui.fragments.ChatFragmentBuilder
import com.vk.imageloader.ImageScreenSize
import com.vk.imageloader.view.VKCircleImageView
import com.vk.music.common.MusicServiceLocator
import com.vk.navigation.FragmentNavigator
import com.vk.navigation.NavigatorKeys
import com.vk.profile.presenter.UserPresenter
import com.vk.qrcode.QrShareHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.vk.profile.user.impl.ui.actions.main.buttons.ProfileButtonAction
import com.vk.profile.user.impl.ui.adapter.UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State
import com.vk.profile.user.impl.ui.adapter.UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ButtonList
import com.vk.profile.user.impl.ui.view.main_info.UserProfileActionButtonsViewNew
import photos.AlbumRepository
import profile.R
import profilebase.ProfileWallFragment
import router.ProfileRouter
import shared.ExtraNotificationsRequest
import shared.FriendsAddRequest
import shared.NotificationsRequest
import shared.PriorityAddRequest
import shared.PriorityRemoveRequest
import shared.SecondaryNotificationsRequest

/**
 * A user's page: the header (photo, name, status, counters) of the profile that [UserPresenter]
 * loads, and the owner's wall below it, page by page.
 */
open class ProfileFragment : ProfileWallFragment<ExtendedUserProfile>() {
    /**
     * Set in onCreate, so reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: UserPresenter

    /**
     * The layout that bindHeader fills; it must contain every id bindHeader looks up, such as
     * profile_photo, profile_name and profile_action_buttons.
     */
    override val headerLayout: Int = R.layout.user_profile_header

    /**
     * The owner id is always put in the arguments; referrer and track code are put only when
     * non-null, so a null leaves that key absent rather than storing null.
     */
    class Builder(uid: UserId) : FragmentNavigator(ProfileFragment::class.java) {
        init {
            args.putParcelable(NavigatorKeys.OWNER_ID, uid)
        }

        fun setReferrer(referrer: String?) = apply { referrer?.let { args.putString(NavigatorKeys.REFERRER, it) } }

        fun setTrackCode(trackCode: String?) = apply { trackCode?.let { args.putString(NavigatorKeys.TRACK_CODE, it) } }
    }

    /**
     * Hands the wall the same presenter instance that loads the header.
     */
    override fun wallPresenter(): UserPresenter = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter reads the arguments that Builder wrote, and it must exist before
        // onViewCreated calls reloadProfile.
        presenter = UserPresenter(this, MusicServiceLocator.playerModel(), AlbumRepository()).also {
            it.onCreate(arguments)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first load passes false, while every reload after a successful change in this file
        // (photo upload, friend request) passes true.
        presenter.reloadProfile(false)
        startWall()
    }

    /**
     * Every error shows only a generic toast, not the throwable's message; with no context,
     * because the fragment is detached, nothing is shown.
     */
    override fun showError(error: Throwable) {
        context?.let { Toast.makeText(it, R.string.profile_load_error, Toast.LENGTH_SHORT).show() }
    }

    override fun showProfileOpenedMessage() {
        context?.let { Toast.makeText(it, R.string.profile_opened_message, Toast.LENGTH_SHORT).show() }
    }

    /**
     * Returns silently when no profile is loaded yet or the view is gone. Each menu item's id is
     * its index in the list, so item.itemId finds its action again; for example, the third entry
     * added gets id 2.
     */
    override fun showActions() {
        val profile = presenter.getProfile() ?: return
        val anchor = view?.findViewById<View>(R.id.profile_action_buttons) ?: return
        val actions = profileActions(profile)
        val popup = PopupMenu(anchor.context, anchor)
        actions.forEachIndexed { index, (title, _) -> popup.menu.add(Menu.NONE, index, index, title) }
        popup.setOnMenuItemClickListener { item ->
            actions[item.itemId].second()
            true
        }
        popup.show()
    }

    /**
     * Entries in menu order. The main notification toggle appears only on another user's page that
     * is neither deactivated nor blocked. The secondary and extra toggles appear when available on
     * a page that is not deactivated, and only when there is no restriction or the toggle is on,
     * so a restricted user can still switch one off. Priority, story or QR, copy link and gift
     * always appear.
     */
    private fun profileActions(profile: ExtendedUserProfile): List<Pair<Int, () -> Unit>> {
        val actions = ArrayList<Pair<Int, () -> Unit>>()
        val own = authBridge().isMe(profile.user.uid)
        if (!own && !profile.isDeactivated() && !profile.isBlocked()) {
            // The label shows the state at the time the menu was built, and the request asks for
            // the opposite state.
            actions += (if (profile.notificationsEnabled) R.string.disable_notifications else R.string.enable_notifications) to {
                toggleNotifications(NotificationsRequest(profile.user.uid, !profile.notificationsEnabled), R.string.notifications_on, R.string.notifications_off) {
                    // Runs only after the request succeeds; it flips the flag on the presenter's
                    // current profile and returns the new value, so the toast says on or off.
                    it.notificationsEnabled = !it.notificationsEnabled
                    it.notificationsEnabled
                }
            }
        }
        val restricted = profile.notificationRestriction != null
        if (profile.secondaryNotificationAvailable && !profile.isDeactivated() && (!restricted || profile.secondaryNotificationEnabled)) {
            actions += (if (profile.secondaryNotificationEnabled) R.string.disable_secondary_notifications else R.string.enable_secondary_notifications) to {
                toggleNotifications(SecondaryNotificationsRequest(profile.user.uid, !profile.secondaryNotificationEnabled), R.string.secondary_notifications_on, R.string.secondary_notifications_off) {
                    it.secondaryNotificationEnabled = !it.secondaryNotificationEnabled
                    it.secondaryNotificationEnabled
                }
            }
        }
        if (profile.extraNotificationAvailable && !profile.isDeactivated() && (!restricted || profile.extraNotificationEnabled)) {
            actions += (if (profile.extraNotificationEnabled) R.string.disable_extra_notifications else R.string.enable_extra_notifications) to {
                toggleNotifications(ExtraNotificationsRequest(profile.user.uid, !profile.extraNotificationEnabled), R.string.extra_notifications_on, R.string.extra_notifications_off) {
                    it.extraNotificationEnabled = !it.extraNotificationEnabled
                    it.extraNotificationEnabled
                }
            }
        }
        actions += (if (profile.priorityEnabled) R.string.profile_priority_remove else R.string.profile_priority_add) to { togglePriority(profile) }
        // On the user's own page this opens the story camera; on any other page it opens a share
        // sheet for the profile URL as a QR code.
        actions += (if (own) R.string.profile_story_create else R.string.profile_share_qr) to {
            if (own) presenter.openStoryCamera(requireContext())
            else QrShareHelper.showShare(requireContext(), ProfileRouter.profileUrl(profile.user.uid), R.string.share_community_title)
        }
        actions += R.string.profile_copy_link to { copyProfileLink() }
        actions += R.string.profile_send_gift to { presenter.openGiftsCatalog(requireContext(), profile, GIFTS_REF) }
        return actions
    }

    /**
     * Shared by the three notification toggles. On success it takes the presenter's profile at
     * that moment, not the one the menu was built from, flips its flag through flip, shows on or
     * off by the result and notifies adapter position 0. If no profile is loaded, nothing happens;
     * a failure shows only the generic error toast.
     */
    private fun toggleNotifications(request: ApiRequest<Boolean>, on: Int, off: Int, flip: (ExtendedUserProfile) -> Boolean) {
        addDisposable(request.toUiObservable().subscribe({
            val profile = presenter.getProfile() ?: return@subscribe
            toast(if (flip(profile)) on else off)
            adapter.notifyItemChanged(0)
        }, { toast(R.string.api_error_unknown) }))
    }

    private fun togglePriority(profile: ExtendedUserProfile) {
        // The choice between remove and add comes from the flag of the profile the menu was built
        // with; add also passes the presenter's referrer, its track code and the literal "always".
        val request = if (profile.priorityEnabled) PriorityRemoveRequest(profile.user.uid)
        else PriorityAddRequest(profile.user.uid, presenter.getReferrer(), presenter.getTrackCode(), "always")
        addDisposable(request.toUiObservable().subscribe({
            val current = presenter.getProfile() ?: return@subscribe
            // Flips the flag on the current profile and names the first name of the menu's profile
            // in the toast.
            current.priorityEnabled = !current.priorityEnabled
            val message = if (current.priorityEnabled) R.string.priority_added_user else R.string.priority_removed_user
            context?.let { Toast.makeText(it, getString(message, profile.firstName), Toast.LENGTH_SHORT).show() }
        }, { toast(R.string.api_error_unknown) }))
    }

    /**
     * Copies the URL built from the presenter's uid as plain text with no label; it does nothing
     * when there is no context.
     */
    private fun copyProfileLink() {
        val context = context ?: return
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(null, ProfileRouter.profileUrl(presenter.getUid())))
        toast(R.string.link_copied)
    }

    /**
     * Skips the toast once the fragment has no context.
     */
    private fun toast(text: Int) {
        context?.let { Toast.makeText(it, text, Toast.LENGTH_SHORT).show() }
    }

    override fun pickProfilePhoto() {
        // Opens a picker for any image type; the result comes back in onActivityResult under
        // REQUEST_PHOTO.
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO)
    }

    /** A picked image is uploaded as the owner's photo ([PostPhotoActivity.uploadPhoto]), then the page shows it. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // super is called first, so the base class still receives results for its own request
        // codes.
        super.onActivityResult(requestCode, resultCode, data)
        val image = data?.data
        // Ignores other request codes, cancelled picks and results without a URI.
        if (requestCode != REQUEST_PHOTO || resultCode != Activity.RESULT_OK || image == null) return
        // The callable that runs on the io scheduler captures the application context rather than
        // the fragment.
        val context = requireContext().applicationContext
        // On success the profile is reloaded so the header shows the new photo; a failure goes to
        // showError's toast.
        addDisposable(Observable.fromCallable { PostPhotoActivity.uploadPhoto(context, image.toString()) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ presenter.reloadProfile(true) }, ::showError))
    }

    /**
     * Button and avatar taps capture the profile passed here, not any profile loaded later. The
     * friends strip is hidden when friendsBlock is null and filled when it is present.
     */
    override fun bindHeader(view: View, profile: ExtendedUserProfile) {
        view.findViewById<VKCircleImageView>(R.id.profile_photo).apply {
            load(profile.user.photo, ImageScreenSize.SIZE_96DP)
            setOnClickListener { presenter.onAvatarClick(it, profile) }
        }
        view.findViewById<TextView>(R.id.profile_name).text = profile.user.fullName
        view.findViewById<TextView>(R.id.profile_status).text = profile.status
        view.findViewById<TextView>(R.id.profile_counters).text = counters(profile)
        view.findViewById<UserProfileActionButtonsViewNew>(R.id.profile_action_buttons).bind(actionButtons(profile)) {
            onButtonAction(it, profile)
        }
        view.findViewById<FriendsHorizontalListView>(R.id.profile_friends).apply {
            isVisible = profile.friendsBlock != null
            profile.friendsBlock?.let { showFriends(profile.user.uid, it) }
        }
    }

    /**
     * On the user's own page this gives one narrow MORE button. On another user's page,
     * friendStatus 1 gives request sent, 2 gives reply to request, 3 gives message, and any other
     * value gives add to friend. The wide, highlighted primary button is followed by CALL and MORE
     * when the primary is MESSAGE, and by MESSAGE and MORE otherwise; for example, status 3 gives
     * MESSAGE (wide), CALL, MORE.
     */
    private fun actionButtons(profile: ExtendedUserProfile): ButtonList {
        if (authBridge().isMe(profile.user.uid)) return ButtonList(listOf(ButtonList.ActionButton(State.MORE, isWide = false)))
        val primary = when (profile.user.friendStatus) {
            1 -> State.FRIEND_REQUEST_SENT
            2 -> State.REPLY_TO_REQUEST
            3 -> State.MESSAGE
            else -> State.ADD_TO_FRIEND
        }
        val icons = if (primary == State.MESSAGE) listOf(State.CALL, State.MORE) else listOf(State.MESSAGE, State.MORE)
        return ButtonList(
            listOf(ButtonList.ActionButton(primary, isWide = true, isHighlighted = true)) +
                icons.map { ButtonList.ActionButton(it, isWide = false) }
        )
    }

    /**
     * Message opens a chat whose dialog id is the Long user id narrowed by toInt, which keeps only
     * its low 32 bits. Call runs only if the referenced view still exists. Add and reply send the
     * same friends add request, then reload. A sent request is cancelled only after the user
     * confirms in a dialog. Any other action is ignored.
     */
    private fun onButtonAction(action: ProfileButtonAction, profile: ExtendedUserProfile) {
        val context = context ?: return
        when (action) {
            is ProfileButtonAction.Message ->
                ChatFragmentBuilder().setDialogId(profile.user.uid.value.toInt()).setTitle(profile.user.fullName).open(context)
            is ProfileButtonAction.Call -> action.view.get()?.let { presenter.onCallClick(it, profile, true) }
            is ProfileButtonAction.More -> presenter.onActionsClick()
            is ProfileButtonAction.AddToFriend, is ProfileButtonAction.ReplyToRequest ->
                FriendsAddRequest.create(profile.user.uid, false).toUiObservable()
                    .subscribe({ presenter.reloadProfile(true) }, ::showError)
            is ProfileButtonAction.RequestSent -> AlertDialog.Builder(context)
                .setMessage(R.string.profile_friend_cancel)
                .setPositiveButton(R.string.yes) { _, _ ->
                    FriendsDelete(profile.user.uid).toUiObservable().subscribe({ presenter.reloadProfile(true) }, ::showError)
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
            else -> Unit
        }
    }

    /**
     * Joins the counters the profile has, in COUNTERS order, with " · " between them, and skips
     * absent keys. For example, friends=12 and posts=3 give two plural phrases, each using its
     * count as both the quantity and the format argument.
     */
    private fun counters(profile: ExtendedUserProfile): String {
        return COUNTERS.mapNotNull { (key, plural) ->
            profile.counters[key]?.let { resources.getQuantityString(plural, it, it) }
        }.joinToString(" · ")
    }

    companion object {
        /**
         * The request code that onActivityResult matches.
         */
        private const val REQUEST_PHOTO = 3901
        /**
         * The referrer passed to the gifts catalog.
         */
        private const val GIFTS_REF = "profile"
        /**
         * Counter keys with their plural resources, in display order.
         */
        private val COUNTERS = listOf(
            "friends" to R.plurals.profile_counter_friends,
            "followers" to R.plurals.profile_counter_followers,
            "photos" to R.plurals.profile_counter_photos,
            "posts" to R.plurals.profile_counter_posts
        )
    }
}
