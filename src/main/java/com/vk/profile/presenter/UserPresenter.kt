/*
 * Presents a user profile screen: it loads an extended profile through a repository pipeline,
 * binds it to the view and handles UI actions such as avatar taps, calls, money transfers and the
 * details sheet. loadProfile builds its request flags from feature toggles and marks the screen
 * busy while no profile exists yet. For a fresh, non-cached result it also runs the data loader
 * and attaches the owner's stories, then delivers on the main thread. Many handlers change the
 * current profile in place (clips, promo, recommendations, closed state) and then ask the view to
 * rebind or refresh items. Most subscriptions go into one CompositeDisposable that onDestroyView
 * disposes; the details sheet tears down its own processor and dismiss registration when it
 * closes.
 */
package com.vk.profile.presenter

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import accountapi.AccountService

import adapters.ProfileDetailsAdapter

import apiconfig.apiHost

import apirequests.toApiRequest

import bridges.authBridge
import bridges.clipsBridge
import bridges.hintsBridge
import bridges.questionsBridge
import bridges.voipBridge

import com.vk.eventbus.RxBus

import clipsapi.ClipsGetRequest
import clipsapi.ClipsResponse

import com.vk.api.clips.PaginationKey
import com.vk.core.apps.BuildInfo
import com.vk.core.extensions.attach
import com.vk.core.extensions.toActivity
import com.vk.core.extensions.toActivityOrNull
import com.vk.core.util.Screen
import com.vk.core.voip.VoipCallSource
import com.vk.dto.common.ClipVideoFile
import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import com.vk.dto.hints.HintId
import com.vk.dto.money.MoneyTransfer
import com.vk.dto.photo.Photo
import com.vk.dto.shortvideo.Clips
import com.vk.dto.stories.entities.StoryCameraMode
import com.vk.inappreview.InAppReviewConditionKey
import com.vk.internal.api.account.dto.AccountSetPrivacyKey
import com.vk.libvideo.api.VideoAutoPlayDelayType
import com.vk.lists.PaginationHelper
import com.vk.log.L
import com.vk.newsfeed.impl.requests.WallGet
import com.vk.stat.scheme.SchemeStat
import com.vk.toggle.Features
import com.vk.toggle.FeaturesHelper
import com.syvitix.android.api.ExtendedUserProfile
import com.syvitix.android.api.stories.StoriesGetByOwner
import com.syvitix.android.data.Analytics
import com.syvitix.android.data.Friends
import com.syvitix.android.fragments.gifts.GiftsCatalogFragment
import com.syvitix.android.fragments.money.MoneyTransferPagerFragment
import com.syvitix.android.fragments.money.MoneyWebViewFragment

import datarepo.KeyedRepository

import decorations.DividerDecoration
import decorations.DividerProvider

import details.ProfileDetailsItemsFactory

import xsna.VkAlertDialog

import com.vk.toggle.FeatureManager

import hints.HintsManager

import ids.isValid

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import launchers.UserScreenLauncher

import listutils.removeMatching

import modal.ModalBottomSheet

import modalcallbacks.DetailsDialogCallbacks

import modalconfig.contentConfig

import modalstyles.ModalStyles

import navigation.Dismissable
import navigation.NavigationDelegateActivity

import photos.AlbumQuery

import com.vk.music.player.PlayerModel

import popup.PopupMenu

import profile.CurrentProfileProvider
import profile.ProfileDetailsDataSource
import profile.R

import profileapi.ProfileGetRequest

import profilebase.BaseProfilePresenter
import profilebase.ProfileView
import profilebase.StoryViewerCallback

import profiledata.ProfileDataLoader

import profilesource.ProfileDataSource
import profilesource.ProfileEventsSource

import profileupdates.ProfileEvents
import profileupdates.ProfileUpdatesProcessor

import profileutils.canReceiveMoney
import profileutils.isOwn
import profileutils.toUserProfile

import questionstats.QuestionsStat

import repository.Repository

import review.InAppReviewManager

import stat.screenRef

import storycamera.StoryCameraLauncher

import storyviewer.launchStoryViewer

import testing.idling

import com.vk.core.ui.themes.ThemeHelper

import uievents.ClipsChangedEvent

import userevents.ProfileChangedEvent

import com.vk.core.util.AppContextHolder
import utils.currentLanguage

import videoactions.VideoAction

import voipapi.VoipCallStarter

import voipcalls.startVoipCall

import voipmapping.callConfigurationOf

open class UserPresenter(
    view: ProfileView<ExtendedUserProfile>,
    playerModel: PlayerModel,
    albumRepo: KeyedRepository<AlbumQuery, VKList<Photo>>
) : BaseProfilePresenter<ExtendedUserProfile>(view, playerModel, albumRepo) {

    /**
     * Its setPrivacy and getPrivacy calls are turned into API requests by makeProfilePublic and
     * loadClosedProfileState.
     */
    val accountService = AccountService()
    private val wallEnabled = true
    /**
     * Returned by getDataLoader, which loadProfile uses to prepare and load each non-cached
     * profile.
     */
    private val dataLoader: ProfileDataLoader = ProfileDataLoader()
    /**
     * The provider lambda calls getProfile() each time it is asked, so the details source always
     * sees the presenter's current profile rather than a snapshot.
     */
    private val profileSource: ProfileDataSource = ProfileDetailsDataSource(CurrentProfileProvider { getProfile() })
    private val profileEvents: ProfileEventsSource = ProfileEvents()
    /**
     * Read inside loadProfile, so each load picks up the view's extended-mode state at that
     * moment.
     */
    private val extendedModeProvider: () -> Boolean = { view.isExtendedMode() }
    /**
     * Passed to the repository on the first load only; the map step in loadProfile clears it after
     * the first emitted resource.
     */
    private var isFirstLoad = true
    /**
     * Set to true only after makeProfilePublic succeeds; any profile emission and
     * loadClosedProfileState reset it to false, so it reflects a change made in this session.
     */
    private var profileOpened = false
    /**
     * One adapter is reused by every details dialog that openProfileDetailsDialog opens; each
     * opening replaces its items.
     */
    private val detailsAdapter = ProfileDetailsAdapter()
    /**
     * Non-null while a details sheet is showing; onConfigurationUpdated uses it to decide whether
     * to reopen the sheet, and the dismiss listener clears it.
     */
    private var detailsDialog: ModalBottomSheet? = null
    /**
     * Counts liked posts toward the in-app review condition; onPostLiked resets it after every
     * third like.
     */
    private var reviewPromptCounter: Int = 0
    /**
     * Guards the first call of showOnboardingOnce, which skips the onboarding when a promo is
     * present.
     */
    private var hasShownBanner: Boolean = false
    /**
     * Filled in onCreate and by the privacy, review and account calls. RxJava's
     * CompositeDisposable also disposes anything added to it after dispose() has run.
     */
    private val disposables = CompositeDisposable()

    // region PRESENTER METHOD OVERRIDES
    override fun onHide() {
        (getView() as? ProfileView<*>)?.onHidden()
        super.onHide()
    }

    override fun onShow() {
        (getView() as? ProfileView<*>)?.onShown()
        super.onShow()
    }

    /**
     * A retry reloads the profile only when zero or one wall page is loaded; with two or more
     * pages nothing happens.
     */
    override fun onRetry() {
        if ((hasNoLoadedPages() || hasSingleLoadedPage())) {
            reloadProfile(true)
        }
    }

    /**
     * If a details sheet exists and is resumed, a fresh one is built with the new context so its
     * items and resources match the new configuration.
     */
    override fun onConfigurationUpdated(context: Context) {
        detailsDialog?.let { dialog ->
            getProfile()?.let { profile ->
                dialog.takeIf { it.isResumed }?.let {
                    openProfileDetailsDialog(context, profile)
                }
            }
        }
    }

    /**
     * Refetches the first clips page (see loadClips) and writes the new total into
     * counters["clips"]. It keeps only ClipVideoFile items, then rebinds the profile without a
     * full reload.
     */
    override fun onClipsChanged(event: ClipsChangedEvent) {
        getView().addDisposable(loadClips().subscribe { (items, key, count) ->
            getProfile()?.apply {
                counters["clips"] = count.toInt()
                val clipsList = items.filterIsInstance<ClipVideoFile>().toMutableList()
                clips = Clips(clipsList, key.toNextFrom())
                getView().bindProfile(this, false)
            }
        })
    }

    /**
     * The profile-change subscription is created here, so it lives until onDestroyView disposes
     * the shared container.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        disposables.add(subscribeToProfileUpdates())
    }

    override fun onDestroyView() {
        disposables.dispose()
    }

    /**
     * Drops the promo from the in-memory profile and refreshes items; nothing is sent to the
     * server.
     */
    override fun onPromoDismissed() {
        getProfile()?.apply { promo = null }
        getView().updateItems()
    }

    /**
     * Only clip removals change state here. The clips counter is decremented and the clip whose
     * videoId and ownerId both match is removed from the cached list.
     */
    override fun onVideoRemoved(action: VideoAction) {
        if (action.video is ClipVideoFile) {
            getProfile()?.apply {
                // A missing counter counts as 1, so it becomes 0 instead of going negative; for
                // example, a counter of 5 becomes 4.
                counters["clips"] = (counters["clips"] ?: 1) - 1
                clips?.items?.removeMatching { action.video.videoId == it.videoId && action.video.ownerId == it.ownerId }
                getView().bindProfile(this, false)
            }
        }
    }

    override fun getVideoAutoPlayDelayType(): VideoAutoPlayDelayType {
        return VideoAutoPlayDelayType.WALL
    }

    override fun onNewData(
        observable: Observable<WallGet.Result>,
        clean: Boolean,
        helper: PaginationHelper
    ) {
        // On a clean reload the view is told the wall was reloaded when each page arrives, and
        // only then does the base class process the data.
        val wrappedObservable = observable.doOnNext {
            if (clean) {
                (getView() as? ProfileView<*>)?.onWallReloaded()
            }
        }
        super.onNewData(wrappedObservable, clean, helper)
    }

    override fun loadProfile(refresh: Boolean): Observable<ExtendedUserProfile> {
        // Before any profile is loaded, show a loading title and mark the screen busy for test
        // idling.
        getProfile() ?: run {
            getView().setTitle(AppContextHolder.context.getString(R.string.profile_loading_title))
            idling { markBusy() }
        }

        // True when viewing one's own profile, and also when the uid is not valid.
        val onlySuggested = if (getUid().isValid()) authBridge().isMe(getUid()) else true

        // The feature variant decides how the own-profile flag maps to the request flag
        val enableWallAvailabilityExperiment = if (FeaturesHelper.isProfileRecommendationsEnabled()) {
            // Variant 1 inverts the flag, 2 keeps it and 3 forces it on; any other variant turns
            // it off. For example, own profile with variant 1 gives true inverted to false, while
            // another user's profile gives true.
            when (FeaturesHelper.getProfileRecommendationsVariant()) {
                1 -> !onlySuggested
                2 -> onlySuggested
                3 -> true
                else -> false
            }
        } else {
            false
        }

        return Repository.extendedProfiles.loadProfile(
            getUid(),
            clipsBridge().features.isProfileClipsEnabled(),
            FeatureManager.isEnabled(Features.Type.FEATURE_PROFILE_FRIENDS_BLOCK),
            enableWallAvailabilityExperiment,
            getTrackCode(),
            isFirstLoad,
            FeaturesHelper.isProfileRedesignEnabled(),
            extendedModeProvider(),
            getLoadOptions(),
            getLoadExtras(),
            getCachePolicy(refresh),
            getReferrer(),
            getReferrerSource(),
            screenRef(SchemeStat.EventScreen.PROFILE)
        ).map { resource ->
            if (getProfile() == null) {
                // Runs on each emitted resource while no profile is stored yet.
                idling { markBusy() }
            }
            isFirstLoad = false
            profileOpened = false
            resource
        }.flatMap { (result, isCached) ->
            if (isCached) {
                Observable.just(result)
            } else {
                getDataLoader().prepare(result)
                Friends.update(result.toUserProfile())
                getDataLoader().load(result)
                    // with the owner's stories (stories.get), which the avatar opens
                    .flatMap { profile -> StoriesGetByOwner(profile.user.uid.value.toInt()).toObservable().map { profile.apply { stories = it.containers } } }
            }
        }.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Overridable hook that the base presenter and loadProfile use to get the shared loader.
     */
    override fun getDataLoader(): ProfileDataLoader {
        return dataLoader
    }

    override fun isWallVisible(): Boolean {
        return wallEnabled
    }

    // endregion

    open fun getProfileEvents(): ProfileEventsSource {
        return profileEvents
    }

    open fun getProfileSource(): ProfileDataSource {
        return profileSource
    }

    /**
     * Clears recommendations only in memory, then refreshes the list so the block disappears.
     */
    open fun hideRecommendations() {
        getProfile()?.apply { recommendations = null }
        getView().updateItems()
    }

    fun hasNoLoadedPages(): Boolean {
        // Page counts come from the base presenter's wall paging; onRetry uses these two checks.
        return getLoadedPages() <= 0
    }

    fun hasSingleLoadedPage(): Boolean {
        return getLoadedPages() == 1
    }

    fun isRecommendationsBlockMissing(): Boolean {
        // True when there is no profile or its hasRecommendationsBlock flag is false or absent.
        return getProfile()?.hasRecommendationsBlock != true
    }

    fun isProfileOpened(): Boolean {
        return profileOpened
    }

    fun loadClips(): Observable<ClipsResponse> {
        // Requests the first page of this user's clips: an empty pagination key and a limit of 20.
        return ClipsGetRequest(getUid(), PaginationKey.Empty, 20).asObservable()
    }

    fun subscribeToProfileUpdates(): Disposable {
        // Every ProfileChangedEvent on the global bus triggers reloadProfile(false); the caller
        // must keep and dispose the returned Disposable, as onCreate does.
        return RxBus.instance()
            .events()
            .filter { it is ProfileChangedEvent }
            .subscribe {
                reloadProfile(false)
            }
    }

    fun makeProfilePublic() {
        // Sends the closed-profile privacy setting as "false". On success it marks the profile
        // open in memory, sets profileOpened and updates the view; errors are only logged.
        disposables.attach(
            toApiRequest(accountService.setPrivacy(AccountSetPrivacyKey.CLOSED_PROFILE, listOf("false")))
                .asSingle()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    getProfile()?.isClosed = false
                    profileOpened = true
                    getView().updateClosedProfileState()
                    getView().showProfileOpenedMessage()
                }, L::error)
        )
    }

    fun loadClosedProfileState() {
        val key = AccountSetPrivacyKey.CLOSED_PROFILE.value
        // Reads the closed-profile setting from the server. If the response lacks that key or its
        // value, the profile counts as not closed.
        disposables.attach(
            toApiRequest(accountService.getPrivacy(listOf(key)))
                .asSingle()
                .map { response ->
                    val setting = response.settings.find { it.key == key }
                    setting?.value?.isEnabled ?: false
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ isClosed ->
                    getProfile()?.isClosed = isClosed
                    profileOpened = false
                    getView().updateClosedProfileState()
                }, L::error)
        )
    }

    fun createProfileRequest(fields: String): ProfileGetRequest {
        // Starts as true for one's own profile or an invalid uid, then is remapped by the
        // recommendations variant, read here from FeatureManager rather than FeaturesHelper.
        var showRecommendations = if (getUid().isValid()) authBridge().isMe(getUid()) else true
        showRecommendations = if (FeaturesHelper.isProfileRecommendationsEnabled()) {
            val variant = FeatureManager.getFeature(Features.Type.FEATURE_PROFILE_RECOMMENDATIONS_BLOCK)?.value?.toInt()
            when (variant) {
                // Same mapping as in loadProfile: 1 inverts, 2 keeps, 3 forces true, anything else
                // false; with the toggle off the result is always false.
                1 -> !showRecommendations
                2 -> showRecommendations
                3 -> true
                else -> false
            }
        } else {
            false
        }
        Analytics.prepare()
        val request = ProfileGetRequest(getUid(), fields)
            .setRef(screenRef(SchemeStat.EventScreen.PROFILE))
            .setTrackCode(getTrackCode())
        // Recommendations are requested when the profile has no recommendations block yet, or when
        // the variant allows them and some are already loaded. For example, a block present,
        // variant 3 and non-null recommendations gives true.
        val withRecommendations = isRecommendationsBlockMissing() ||
            (showRecommendations && getProfile()?.recommendations != null)
        return request.setRecommendationsRequired(withRecommendations)
    }

    /**
     * Only a NavigationDelegateActivity can hold dismissables; for any other context this and
     * unregisterDismissable do nothing.
     */
    fun registerDismissable(context: Context, dismissable: Dismissable) {
        if (context is NavigationDelegateActivity) {
            context.delegate.addDismissable(dismissable)
        }
    }

    fun unregisterDismissable(context: Context, dismissable: Dismissable) {
        if (context is NavigationDelegateActivity) {
            context.delegate.removeDismissable(dismissable)
        }
    }

    /**
     * Deletion runs only from the positive button; cancel just closes the dialog.
     */
    fun confirmDeletePhoto(context: Context) {
        VkAlertDialog.Builder(context)
            .setStatItem(SchemeStat.TypeDialogItem.DialogItem.DELETE_PROFILE_PHOTO_CONFIRMATION)
            .withTitle(R.string.delete_profile_photo_title)
            .withMessage(R.string.delete_profile_photo_message)
            .setPositiveButton(R.string.delete_profile_photo_confirm) { _, _ -> deleteProfilePhoto() }
            .setNegativeButton(R.string.cancel, null)
            .display()
    }

    fun onAvatarClick(anchor: View, profile: ExtendedUserProfile) {
        // Blocked profiles ignore avatar taps entirely.
        if (profile.isBlocked()) {
            return
        }
        val context = anchor.context
        // Two shortcuts skip the menu: someone else's profile without stories opens the photo, and
        // one's own profile with neither photo nor stories goes straight to changing the photo.
        if (!profile.isOwn() && !profile.hasStories()) {
            openProfilePhoto(context)
            return
        }
        if (profile.isOwn() && !profile.hasPhoto && !profile.hasStories()) {
            changeProfilePhoto(profile.hasPhoto)
            return
        }
        val builder = VkAlertDialog.Builder(context)
        // The menu item order must match the which indices in each listener below. For example,
        // one's own profile with stories and a photo has four items, and index 3 confirms
        // deletion.
        if (!profile.isOwn()) {
            builder.withItems(
                arrayOf(
                    context.getString(R.string.profile_avatar_open_stories),
                    context.getString(R.string.profile_avatar_open_photo)
                ),
                DialogInterface.OnClickListener { _, which ->
                    when (which) {
                        0 -> openStories(anchor, profile)
                        1 -> openProfilePhoto(context)
                    }
                }
            )
        } else if (profile.hasStories() && profile.hasPhoto) {
            builder.withItems(
                arrayOf(
                    context.getString(R.string.profile_avatar_open_stories),
                    context.getString(R.string.profile_avatar_open_photo),
                    context.getString(R.string.profile_avatar_change_photo),
                    context.getString(R.string.profile_avatar_delete_photo)
                ),
                DialogInterface.OnClickListener { _, which ->
                    when (which) {
                        0 -> openStories(anchor, profile)
                        1 -> openProfilePhoto(context)
                        2 -> changeProfilePhoto(false)
                        3 -> confirmDeletePhoto(context)
                    }
                }
            )
        } else if (profile.hasStories() && !profile.hasPhoto) {
            builder.withItems(
                arrayOf(
                    context.getString(R.string.profile_avatar_open_stories),
                    context.getString(R.string.profile_avatar_upload_photo)
                ),
                DialogInterface.OnClickListener { _, which ->
                    when (which) {
                        0 -> openStories(anchor, profile)
                        1 -> changeProfilePhoto(false)
                    }
                }
            )
        } else {
            builder.withItems(
                arrayOf(
                    context.getString(R.string.profile_avatar_open_photo),
                    context.getString(R.string.profile_avatar_change_photo),
                    context.getString(R.string.profile_avatar_delete_photo)
                ),
                DialogInterface.OnClickListener { _, which ->
                    when (which) {
                        0 -> openProfilePhoto(context)
                        1 -> changeProfilePhoto(false)
                        2 -> confirmDeletePhoto(context)
                    }
                }
            )
        }
        builder.setStatItem(SchemeStat.TypeDialogItem.DialogItem.PROFILE_AVATAR_MENU).display()
    }

    fun openStories(view: View, profile: ExtendedUserProfile) {
        // The viewer opens at the first story container but receives the whole list, so the user
        // can move through all containers.
        if (!profile.hasStories()) {
            return
        }
        val container = profile.stories[0]
        val activity = view.context.toActivity()
        launchStoryViewer(
            activity,
            profile.stories,
            container.uniqueId,
            entryPoint = SchemeStat.TypeStoryViewItem.ViewEntryPoint.PROFILE,
            ref = screenRef(SchemeStat.EventScreen.PROFILE),
            callback = StoryViewerCallback(view)
        )
    }

    fun showOnboardingOnce() {
        // On the first call with a promo present, only the flag is set and the onboarding is not
        // shown. Otherwise showOnboarding is called and the flag is set.
        if (!hasShownBanner && getProfile()?.promo != null) {
            hasShownBanner = true
            return
        }
        (getView() as? ProfileView<*>)?.showOnboarding()
        hasShownBanner = true
    }

    fun openStoryCamera(context: Context) {
        val builder = StoryCameraLauncher(screenRef(SchemeStat.EventScreen.PROFILE), "profile_button")
        // The clips mode is hidden from the story camera unless the clips bridge enables it.
        if (!clipsBridge().features.isClipsInStoryCameraEnabled()) {
            builder.setHiddenModes(listOf(StoryCameraMode.CLIPS))
        }
        builder.launch(context)
    }

    fun refreshItems() {
        getView().updateItems()
    }

    fun onWallShown() {
        showOnboardingOnce()
    }

    fun onActionsClick() {
        getView().showActions()
    }

    fun onScrollToTopClick() {
        // Scrolling to the top is only possible when the view is a ProfileView.
        if (getView() is ProfileView<*>) {
            (getView() as ProfileView<*>).scrollToTop()
        }
    }

    fun onPostLiked() {
        // Reports the review condition on every third like: likes 1 and 2 only count, like 3
        // reports and resets to 0, and like 6 reports again.
        reviewPromptCounter++
        if (reviewPromptCounter == 3) {
            reviewPromptCounter = 0
            disposables.attach(
                InAppReviewManager.instance.reportCondition(InAppReviewConditionKey.LIKE_3_MORE_POSTS).subscribe()
            )
        }
    }

    fun onWallScrolled() {
        showOnboardingOnce()
    }

    fun onCallClick(view: View, profile: ExtendedUserProfile, showPopupMenu: Boolean) {
        val voipCallSource = VoipCallSource(
            SchemeStat.TypeVoipCallItem.Source.PROFILE,
            SchemeStat.EventScreen.PROFILE
        )

        // A non-beta build with the group VoIP feature off shows the audio/video menu; a beta
        // build or an enabled feature starts the call directly.
        if (!BuildInfo.isBetaBuild() && !Features.Type.FEATURE_VOIP_CALLS_FROM_GROUP.isEnabled()) {
            showCallMenu(view, profile, showPopupMenu, voipCallSource)
        } else {
            startVoipCall(view.context, profile.profile, voipCallSource)
        }
    }

    fun showCallMenu(
        anchor: View,
        profile: ExtendedUserProfile,
        showPopupMenu: Boolean,
        voipCallSource: VoipCallSource
    ) {
        // The two items build identical requests except for the boolean argument: false for the
        // audio item, true for the video item.
        val builder = PopupMenu.Builder(anchor, true, ThemeHelper.resolveColor(R.attr.popup_background))
        val iconTint = R.attr.popup_icon_tint
        builder.addItem(
            R.string.profile_audio_call,
            ThemeHelper.getTintedDrawable(R.drawable.ic_audio_call, iconTint)
        ) {
            voipBridge().callStarter.startCall(
                VoipCallStarter.Request(callConfigurationOf(profile.profile), voipCallSource, false, null)
            )
        }
        builder.addItem(
            R.string.profile_video_call,
            ThemeHelper.getTintedDrawable(R.drawable.ic_video_call, iconTint)
        ) {
            voipBridge().callStarter.startCall(
                VoipCallStarter.Request(callConfigurationOf(profile.profile), voipCallSource, true, null)
            )
        }
        // The menu opens as a dropdown under the anchor when showPopupMenu is true, and in the
        // builder's default placement otherwise.
        if (showPopupMenu) {
            builder.showAsDropDown(false)
        } else {
            builder.show()
        }
    }

    fun openClipsCamera(context: Context) {
        // Opening the camera needs an activity, so a context that is not one ends the call
        // silently; the camera is preloaded before it opens.
        val activity = context.toActivityOrNull() ?: return
        clipsBridge().preloadCamera()
        clipsBridge().openCamera(activity, screenRef(SchemeStat.EventScreen.PROFILE), "profile_button")
    }

    fun onRequestsClick(anchor: View, profile: ExtendedUserProfile) {
        // With no pending requests the list opens directly; otherwise a menu is shown at the
        // anchor.
        if (profile.pendingRequestsCount == 0) {
            getView().openRequests()
        } else {
            getView().showRequestsMenu(anchor)
        }
    }

    fun openGiftsCatalog(context: Context, profile: ExtendedUserProfile, ref: String) {
        GiftsCatalogFragment.startForProfile(context, profile.profile, ref)
    }

    fun openLiveCamera(context: Context) {
        // Limits the story camera to live mode and starts in it.
        StoryCameraLauncher(screenRef(SchemeStat.EventScreen.PROFILE), "profile_button")
            .setAvailableModes(listOf(StoryCameraMode.LIVE))
            .setStartMode(StoryCameraMode.LIVE)
            .launch(context)
    }

    fun onSendMoneyClick(context: Context, profile: ExtendedUserProfile) {
        // For users who can receive money, a pending hint is shown first and the method returns;
        // otherwise, or if the hint is already used, the transfer screen opens directly. Both
        // paths track the MONEY search click.
        if (profile.canReceiveMoney()) {
            val helper = hintsBridge().hints
            val hintId = HintId.ACTION_DIALOG_PROFILE_SEND_MONEY_ACTION

            if (helper.shouldShow(hintId.id)) {
                hintsBridge()
                    .hints
                    .createHint(hintId.id, object : HintsManager.Action(context.getString(R.string.dialog_try_action)) {
                        override fun onClick() {
                            MoneyTransferPagerFragment.Builder()
                                .setUid(profile.profile.uid)
                                .setUserProfile(profile.profile)
                                .setMoneyTransferInfo(profile.moneyTransferInfo)
                                .open(context)
                        }
                    })
                    .setIcon(R.drawable.ic_money_hint, context.getResources().getColor(R.color.money_hint_icon))
                    .setSecondaryAction(object : HintsManager.Action(context.getString(R.string.money_transfer_read_more)) {
                        override fun onClick() {
                            MoneyWebViewFragment.open(context, MoneyTransfer.getInfoUrl(apiHost(), currentLanguage()))
                        }
                    })
                    .show(context.toActivityOrNull()!!)
                trackSearchClick(SchemeStat.TypeSearchClickItem.Action.MONEY)
                return
            }
        }

        MoneyTransferPagerFragment.Builder()
            .setUid(profile.profile.uid)
            .setMoneyTransferInfo(profile.moneyTransferInfo)
            .setUserProfile(profile.profile)
            .open(context)
        trackSearchClick(SchemeStat.TypeSearchClickItem.Action.MONEY)
    }

    fun showNotificationTooltip(anchor: View) {
        getView().showHint(anchor, "notification")
    }

    fun openUserScreen(context: Context, profile: ExtendedUserProfile) {
        UserScreenLauncher.create()
            .setUser(profile.profile.uid, true)
            .open(context)
    }

    fun openProfileDetailsDialog(context: Context, profile: ExtendedUserProfile) {
        // Items are built once for the current profile. The updates processor then rebuilds them
        // on each new profile, posting to the recycler so the adapter changes on the UI thread.
        val itemsFactory = ProfileDetailsItemsFactory(context, this)
        detailsAdapter.setItems(itemsFactory.createItems(profile))

        val recycler = RecyclerView(context)
        val processor = ProfileUpdatesProcessor(getProfileSource()) { newProfile: ExtendedUserProfile ->
            recycler.post {
                detailsAdapter.setItems(itemsFactory.createItems(newProfile))
            }
        }
        processor.start()

        val dismissable = ProfileDetailsDismissable()
        // Registering lets the navigation delegate hide the sheet through
        // ProfileDetailsDismissable.
        registerDismissable(context, dismissable)

        val builder = ModalBottomSheet.Builder(context, contentConfig())
            .setTitle(R.string.profile_details_title)
            .setStyle(ModalStyles.DEFAULT)

        // Non-focusable recycler plus ProfileDetailsLayoutManager, whose rectangle requests always
        // return false, keeps focused children from scrolling the sheet's list.
        recycler.isFocusable = false
        recycler.id = R.id.profile_details_recycler
        recycler.adapter = detailsAdapter
        recycler.layoutManager = ProfileDetailsLayoutManager(context)
        recycler.addItemDecoration(
            DividerDecoration(context)
                .setProvider(object : DividerProvider() {
                    override fun getDividerType(position: Int): Int {
                        // Each row's divider type comes from its adapter item; padding is a fixed
                        // 4 dp.
                        return detailsAdapter.getItem(position).getDividerType()
                    }

                    override fun getDividerPadding(position: Int): Int {
                        return Screen.dp(4)
                    }
                })
        )

        detailsDialog = builder
            .setView(recycler)
            .setCallbacks(DetailsDialogCallbacks())
            .setFullScreen()
            .setOnDismissListener {
                unregisterDismissable(context, dismissable)
                processor.stop()
                detailsDialog = null
            }
            .show()
    }

    fun onQuestionClick(context: Context, profile: ExtendedUserProfile) {
        // One's own profile opens one's own questions; any other profile opens the ask flow. The
        // click is tracked either way.
        if (authBridge().isMe(profile.profile.uid)) {
            questionsBridge().questions.openOwn(context)
        } else {
            questionsBridge().questions.ask(context, profile)
        }
        QuestionsStat.track(
            SchemeStat.TypeQuestionItem.Type.CLICK_TO_QUESTION,
            profile.profile.uid
        )
    }

    inner class ProfileDetailsDismissable : Dismissable {
        override fun onDismissRequested(force: Boolean) {
            // Hides the sheet currently stored in detailsDialog, if any; the force flag is
            // ignored.
            detailsDialog?.hide()
        }
    }

    companion object {
        /**
         * Fixed lookup from three specific user ids to label, color and icon resources.
         */
        val configsByUser: HashMap<UserId, ProfileConfig> = hashMapOf(
            UserId(100L) to ProfileConfig(R.string.product_profile_label, R.color.product_profile_color, R.drawable.ic_product_profile),
            UserId(101L) to ProfileConfig(R.string.misc_profile_title, R.color.misc_profile_color, R.drawable.ic_misc_profile),
            UserId(333L) to ProfileConfig(R.string.images_resources_label, R.color.images_resources_color, R.drawable.ic_images_resources)
        )

        fun getLabelResId(uid: UserId): Int? {
            // Returns null for any uid not in the map.
            return configsByUser[uid]?.labelRes
        }

        fun hasConfig(uid: UserId): Boolean {
            return uid in configsByUser
        }

        class ProfileConfig(val labelRes: Int, colorRes: Int, iconRes: Int)
    }
}
