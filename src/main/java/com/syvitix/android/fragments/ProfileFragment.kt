package com.syvitix.android.fragments

import androidx.core.view.isVisible
import com.vk.profile.view.friends.FriendsHorizontalListView
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import bridges.authBridge
import com.syvitix.android.api.ExtendedUserProfile
import com.vk.dto.common.id.UserId
import com.vk.im.ui.fragments.ChatFragmentBuilder
import com.vk.imageloader.ImageScreenSize
import com.vk.imageloader.view.VKCircleImageView
import com.vk.music.common.MusicServiceLocator
import com.vk.navigation.FragmentNavigator
import com.vk.navigation.NavigatorKeys
import com.vk.profile.presenter.UserPresenter
import com.vk.profile.user.impl.ui.actions.main.buttons.ProfileButtonAction
import com.vk.profile.user.impl.ui.adapter.UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State
import com.vk.profile.user.impl.ui.adapter.UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ButtonList
import com.vk.profile.user.impl.ui.view.main_info.UserProfileActionButtonsViewNew
import photos.AlbumRepository
import profile.R
import profilebase.ProfileWallFragment
import shared.FriendsAddRequest

/**
 * A user's page: the header (photo, name, status, counters) of the profile that [UserPresenter]
 * loads, and the owner's wall below it, page by page.
 */
open class ProfileFragment : ProfileWallFragment<ExtendedUserProfile>() {
    lateinit var presenter: UserPresenter

    override val headerLayout: Int = R.layout.user_profile_header

    class Builder(uid: UserId) : FragmentNavigator(ProfileFragment::class.java) {
        init {
            args.putParcelable(NavigatorKeys.OWNER_ID, uid)
        }

        fun setReferrer(referrer: String?) = apply { referrer?.let { args.putString(NavigatorKeys.REFERRER, it) } }

        fun setTrackCode(trackCode: String?) = apply { trackCode?.let { args.putString(NavigatorKeys.TRACK_CODE, it) } }
    }

    override fun wallPresenter(): UserPresenter = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = UserPresenter(this, MusicServiceLocator.playerModel(), AlbumRepository()).also {
            it.onCreate(arguments)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.reloadProfile(false)
        startWall()
    }

    override fun showError(error: Throwable) {
        context?.let { Toast.makeText(it, R.string.profile_load_error, Toast.LENGTH_SHORT).show() }
    }

    override fun showProfileOpenedMessage() {
        context?.let { Toast.makeText(it, R.string.profile_opened_message, Toast.LENGTH_SHORT).show() }
    }

    override fun showActions() {
        toolbar?.showOverflowMenu()
    }

    override fun pickProfilePhoto() {
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO)
    }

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

    private fun actionButtons(profile: ExtendedUserProfile): ButtonList {
        if (authBridge().isMe(profile.user.uid)) return ButtonList(emptyList())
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

    private fun onButtonAction(action: ProfileButtonAction, profile: ExtendedUserProfile) {
        val context = context ?: return
        when (action) {
            is ProfileButtonAction.Message ->
                ChatFragmentBuilder().setDialogId(profile.user.uid.value.toInt()).setTitle(profile.user.fullName).open(context)
            is ProfileButtonAction.Call -> action.view.get()?.let { presenter.onCallClick(it, profile, true) }
            is ProfileButtonAction.More -> showActions()
            is ProfileButtonAction.AddToFriend, is ProfileButtonAction.ReplyToRequest ->
                FriendsAddRequest.create(profile.user.uid, false).toUiObservable()
                    .subscribe({ presenter.reloadProfile(true) }, ::showError)
            else -> Unit
        }
    }

    private fun counters(profile: ExtendedUserProfile): String {
        return COUNTERS.mapNotNull { (key, plural) ->
            profile.counters[key]?.let { resources.getQuantityString(plural, it, it) }
        }.joinToString(" · ")
    }

    companion object {
        private const val REQUEST_PHOTO = 3901
        private val COUNTERS = listOf(
            "friends" to R.plurals.profile_counter_friends,
            "followers" to R.plurals.profile_counter_followers,
            "photos" to R.plurals.profile_counter_photos,
            "posts" to R.plurals.profile_counter_posts
        )
    }
}
