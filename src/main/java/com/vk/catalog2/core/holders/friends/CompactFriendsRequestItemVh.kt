/*
 * Shows one friend or suggestion cell in the friends catalog and runs the friend actions started
 * from it: adding, removing, dropping to followers, hiding a suggestion and reporting. Clicks go
 * through onClick to a request helper, and each request moves the block's committedAction through
 * a loading value and then a final value. bindCommittedAction maps that integer to one of the
 * abstract UI hooks, which the design variants implement. The bound block is kept in currentBlock,
 * and each result checks it again, because the holder may show a different block by the time the
 * response comes back. All subscriptions go into one bag, which is disposed in onDestroyView.
 */
package com.vk.catalog2.core.holders.friends

import android.content.Context
import android.view.View
import com.vk.api.base.showErrorToast as showApiError
import com.vk.api.generated.base.dto.BaseBoolIntDto
import com.vk.api.generated.reports.dto.ReportsAddReasonDto
import com.vk.api.generated.reports.dto.ReportsAddTypeDto
import com.vk.api.generated.users.dto.UsersFieldsDto
import com.vk.catalog2.core.analytics.tracking.FriendsAnalyticsInfo
import com.vk.catalog2.core.api.dto.CatalogUserMeta
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockProfile
import com.vk.catalog2.core.holders.common.BlockHolder
import com.vk.catalog2.core.holders.search.SearchStatInfoProvider
import com.vk.catalog2.core.util.CatalogCommand
import com.vk.core.extensions.withProgressDialog as withLoadingDialog
import com.vk.core.snackbar.VkSnackbar
import com.vk.core.ui.floating_view.FloatingViewGesturesHelper
import com.vk.core.ui.tracking.UiTracker
import com.vk.dto.stories.model.StoryOwner
import com.vk.dto.user.SocialButtonType
import com.vk.dto.user.UserProfile
import com.vk.metrics.eventtracking.EventTracker
import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat
import com.vk.stat.scheme.SchemeStat
import com.vk.stat.scheme.EventScreens.toScreenName as screenRef
import com.vk.toggle.FeaturesHelper
import com.vk.common.api.generated.ApiMethodCall
import shared.CatalogEventBus as CatalogAnalyticsBus
import shared.CatalogEventBus as CatalogCommandBus
import xsna.DisposableBag
import shared.FriendsAddRequest
import shared.FriendsBlockListener
import shared.FriendsClickEvent
import shared.FriendsEvent
import com.vk.catalog2.core.R.drawable as FriendsIcons
import shared.FriendsRemovalHelper
import shared.FriendsRequestListener
import com.vk.catalog2.core.R.string as FriendsStrings
import com.vk.catalog2.core.R.id as FriendsViewIds
import shared.ProfileNavigator
import io.reactivex.Observable as RxStream
import shared.provideFriendsApi
import shared.provideFriendsBridge
import shared.provideProfileNavigator
import shared.provideReportsApi
import shared.provideUsersApi
import shared.showToast
import shared.toApiRequest

/**
 * Subclasses draw each state; this base class owns the request flow, the state codes and the
 * snackbars.
 */
abstract class CompactFriendsRequestItemVh(params: Params) : BlockHolder, View.OnClickListener {

    protected val blockListener = params.blockListener

    protected val requestListener = params.requestListener

    protected val storyRouter = params.storyRouter

    protected val analyticsBus = params.analyticsBus

    /**
     * Must be assigned before showMessage runs, because it reads itemView.context and a lateinit
     * read before assignment throws.
     */
    lateinit var itemView: View

    /**
     * Together with shouldShowProgress, picks in-cell progress states over a blocking loading
     * dialog while a request runs.
     */
    protected val committedActionsEnabled = params.committedActionsEnabled

    /**
     * When false, showMessage returns at once, so no snackbar is shown for any request type.
     */
    private val messagesAllowed = params.messagesAllowed

    /**
     * Can be set only by bindBlock; request callbacks compare against it to skip redrawing a
     * holder that now shows a different block.
     */
    var currentBlock: UIBlockProfile? = null
        private set

    /**
     * Each API client is built on first use, so a holder that never sends a request never creates
     * one.
     */
    private val api by lazy { provideUsersApi() }

    private val friendsApi by lazy { provideFriendsApi() }

    private val reportsApi by lazy { provideReportsApi() }

    private val disposables by lazy { DisposableBag() }

    protected val searchStatInfo: SearchStatInfoProvider = params.searchStatInfo

    companion object FACTORY {

        /**
         * Picks the cell class from the catalog design experiment: control gives Default, A gives
         * VariantA, and B or C give VariantB if the variant is alternative, otherwise VariantC.
         * For example, a non-alternative C variant gets VariantC, and any unmatched variant falls
         * back to Default.
         */
        fun createHolder(params: Params): CompactFriendsRequestItemVh {
            val variant = FeaturesHelper.FriendCellDesign.CATALOG.variant()
            return when {
                variant.isControl() -> CompactFriendsRequestItemVhDefault(params)
                variant.isVariantA() -> CompactFriendsRequestItemVhVariantA(params)
                variant.isVariantB() || variant.isVariantC() -> {
                    when {
                        variant.isAlternative() -> CompactFriendsRequestItemVhVariantB(params)
                        else -> CompactFriendsRequestItemVhVariantC(params)
                    }
                }
                else -> CompactFriendsRequestItemVhDefault(params)
            }
        }
    }

    class Params(
        val blockListener: FriendsBlockListener?,
        val requestListener: FriendsRequestListener?,
        val storyRouter: CatalogCommandBus,
        val analyticsBus: CatalogAnalyticsBus,
        val searchStatInfo: SearchStatInfoProvider,
        val committedActionsEnabled: Boolean = false,
        val messagesAllowed: Boolean = true
    )

    /**
     * setFollow is false by default; addToFriends passes whether the server reports the user as
     * already a friend.
     */
    abstract fun positiveRequestUI(currentBlock: UIBlockProfile, setFollow: Boolean = false)

    open fun onIdle(currentBlock: UIBlockProfile) {}

    protected abstract fun onSuggestHidden(currentBlock: UIBlockProfile)

    protected abstract fun onDefaultState(currentBlock: UIBlockProfile)

    /**
     * Besides the subclasses' own use, it is called after a report is accepted.
     */
    abstract fun onFriendAdded(context: Context)

    protected open fun onRemoveFriends(currentBlock: UIBlockProfile) {}

    protected open fun onRemoveFollowers(currentBlock: UIBlockProfile) {}

    /**
     * Default false, so unless a subclass overrides this, applyLoadingState always shows a dialog
     * even when committed actions are enabled.
     */
    protected open fun shouldShowProgress() = false

    /**
     * Shared path for delete, hide and remove-follower calls: requestStatus is the temporary
     * loading state, and onSuccess writes the final committedAction before the cell is rebound.
     */
    private fun <T : Any> performRequest(
        context: Context,
        currentBlock: UIBlockProfile,
        requestStatus: Int,
        observable: ApiMethodCall<T>,
        onSuccess: (T) -> Unit
    ) {
        disposables.add(
            observable
                .toApiRequest()
                .toUiObservable()
                .applyLoadingState(currentBlock, context, requestStatus)
                .subscribe({
                    // onSuccess changes block.committedAction first, so the rebind below draws the
                    // final state and not the loading one.
                    onSuccess.invoke(it)
                    // Skipped when the holder was rebound to another block during the request;
                    // that block's new status is still stored and is drawn when it is bound again.
                    if (currentBlock == this@CompactFriendsRequestItemVh.currentBlock) bindCommittedAction(
                        currentBlock
                    )
                }) {
                    showApiError(it)
                }
        )
    }

    /**
     * Either marks the block with a loading status shown inside the cell, or wraps the stream in a
     * loading dialog.
     */
    private fun <T : Any> RxStream<T>.applyLoadingState(
        block: UIBlockProfile,
        context: Context,
        status: Int
    ): RxStream<T> {
        // Read when the chain is built, before doOnSubscribe overwrites it, so an error can
        // restore the status the block had beforehand.
        val previousStatus = block.committedAction
        return if (committedActionsEnabled && shouldShowProgress()) {
            doOnSubscribe {
                // For example, in progress mode, removeFromFriends sets 3 here, so the cell shows
                // onRemoveFriends until the result arrives.
                block.committedAction = status
                if (currentBlock == block) {
                    bindCommittedAction(block)
                }
            }.doOnError {
                // Only errors roll back; on success the caller's onSuccess sets the final status.
                block.committedAction = previousStatus
                if (currentBlock == block) {
                    bindCommittedAction(block)
                }
            }
        } else {
            withLoadingDialog(context)
        }
    }

    override fun bindBlock(block: UIBlock) {
        // Blocks that are not UIBlockProfile are ignored, and currentBlock keeps its earlier
        // value.
        val blockProfile = block as? UIBlockProfile ?: return
        currentBlock = blockProfile
        blockListener?.onBind(blockProfile)
        bindCommittedAction(blockProfile)
    }

    /**
     * Status codes: 1 positive, 2 suggestion hidden, 3 removing friend, 4 idle, 5 removing
     * follower, and any other value (0 after a removal) the default state.
     */
    protected fun bindCommittedAction(block: UIBlockProfile, status: Int = block.committedAction) {
        when (status) {
            1 -> positiveRequestUI(block)
            2 -> onSuggestHidden(block)
            3 -> onRemoveFriends(block)
            4 -> onIdle(block)
            5 -> onRemoveFollowers(block)
            else -> onDefaultState(block)
        }
    }

    /**
     * Sends onUnbind even if no block was ever bound, passing null, and then cancels any running
     * requests.
     */
    override fun onDestroyView() {
        blockListener?.onUnbind(currentBlock)
        disposables.dispose()
    }

    /**
     * Shows nothing for the control design. SUGGEST_HIDDEN always offers a report action, other
     * types offer a message action only when userCanMessage is true, and otherwise the snackbar
     * has no action.
     */
    protected fun showMessage(type: TypeRequestUI, userCanMessage: Boolean = false) {
        if (!messagesAllowed || FeaturesHelper.FriendCellDesign.CATALOG.variant().isControl()) {
            return
        }
        with(itemView.context) {
            val messageId = when (type) {
                TypeRequestUI.SUGGEST_HIDDEN -> FriendsStrings.suggestHiddenMessage
                TypeRequestUI.REQUEST_SENT -> FriendsStrings.requestSentMessage
                TypeRequestUI.REQUEST_ACCEPTED -> FriendsStrings.requestAcceptedMessage
                TypeRequestUI.STARTED_FOLLOWING -> FriendsStrings.startedFollowingMessage
            }
            val actionId = when {
                type == TypeRequestUI.SUGGEST_HIDDEN -> FriendsStrings.reportAction
                userCanMessage -> FriendsStrings.writeMessageAction
                else -> null
            }
            val snackbar = VkSnackbar.Builder(this)
                .setIcon(FriendsIcons.snackbarIcon)
                .setMessage(getString(messageId))
                .setSwipeDirection(FloatingViewGesturesHelper.SwipeDirection.Horizontal)
            if (actionId != null) {
                snackbar.setAction(actionId) {
                    // Для скрытой рекомендации — жалоба на пользователя, иначе — переход к переписке
                    if (type == TypeRequestUI.SUGGEST_HIDDEN) {
                        // Uses the block bound when the action is tapped, which may differ from
                        // the block that triggered the snackbar.
                        currentBlock?.let { block ->
                            reportUser(this, block.profile)
                        }
                    } else if (userCanMessage) {
                        currentBlock?.let { block ->
                            provideFriendsBridge().openChat(this, block.profile.uid, "friends")
                        }
                    }
                    it.dismiss()
                }
            }
            snackbar.show()
        }
    }

    /**
     * Picks both the snackbar text and whether it offers a report or a message action.
     */
    enum class TypeRequestUI {
        SUGGEST_HIDDEN,
        REQUEST_SENT,
        REQUEST_ACCEPTED,
        STARTED_FOLLOWING
    }

    /**
     * Always uses the loading dialog, whatever the committed-actions setting is, and does not
     * change committedAction.
     */
    protected fun reportUser(context: Context, user: UserProfile) {
        disposables.add(
            reportsApi
                .addReport(
                    type = ReportsAddTypeDto.FRIEND_REQUEST,
                    reason = ReportsAddReasonDto.SPAM,
                    ownerId = user.uid,
                    senderId = user.uid.value.toInt()
                )
                .toApiRequest()
                .toUiObservable()
                .withLoadingDialog(context)
                .subscribe(
                    {
                        // Any answer other than YES is treated as silent: no toast and no state
                        // change.
                        if (it == BaseBoolIntDto.YES) {
                            showToast(FriendsStrings.reportSentMessage)
                            // The profile object is marked as reported before the onFriendAdded
                            // hook runs.
                            user.isReported = true
                            onFriendAdded(context)
                        }
                    },
                    {
                        showToast(FriendsStrings.reportFailedMessage)
                    }
                )
        )
    }

    /**
     * Sends the add request, then fetches the user again for friendship and messaging flags, with
     * loading status 4 (onIdle) in the meantime.
     */
    protected fun addToFriends(
        context: Context,
        block: UIBlockProfile,
        user: UserProfile,
        meta: CatalogUserMeta
    ) {
        disposables.add(
            FriendsAddRequest.create(user.uid, true)
                .setTrackCode(meta.trackCode)
                .setRef(MobileOfficialAppsCoreNavStat.EventScreen.FRIENDS.name)
                .toUiObservable()
                .flatMap {
                    api.getUsers(
                        userIds = listOf(user.uid),
                        fields = listOf(
                            UsersFieldsDto.CAN_WRITE_PRIVATE_MESSAGE,
                            UsersFieldsDto.FRIEND_STATUS,
                            UsersFieldsDto.IS_FRIEND
                        )
                    ).toApiRequest().toUiObservable()
                }
                .applyLoadingState(block, context, 4)
                .subscribe(
                    {
                        // A missing profile in the reply makes both flags false below, so the
                        // result falls back to STARTED_FOLLOWING or REQUEST_SENT.
                        val extendedProfile = it.firstOrNull { userProfile -> userProfile.id == user.uid }
                        // Set before the rebind check, so a recycled block still shows as positive
                        // when bound later.
                        block.committedAction = 1
                        val userFriendStatus = extendedProfile?.isFriend
                        val userAccepted = userFriendStatus == BaseBoolIntDto.YES
                        val canMessage = extendedProfile?.canWritePrivateMessage == BaseBoolIntDto.YES
                        val isFollow = user.socialButtonType == SocialButtonType.FOLLOW
                        // Accepted wins over follow: a follow-type button whose user now shows as
                        // a friend still gives REQUEST_ACCEPTED.
                        val requestState = when {
                            userAccepted -> TypeRequestUI.REQUEST_ACCEPTED
                            isFollow -> TypeRequestUI.STARTED_FOLLOWING
                            else -> TypeRequestUI.REQUEST_SENT
                        }
                        // Without the hint flag and without acceptance, the bridge may show its
                        // own dialog; the snackbar is a fallback when the dialog returns false.
                        if (user.hideRequestHint || userAccepted) {
                            showMessage(requestState, canMessage)
                        } else if (!provideFriendsBridge().showRequestSentDialog(context, isFollow = isFollow)) {
                            showMessage(requestState, canMessage)
                        }
                        if (block == currentBlock) {
                            positiveRequestUI(block, userAccepted)
                        }
                        // Sent whether or not the block is still bound.
                        storyRouter.send(FriendsEvent.FriendAdded(block))
                    },
                    { throwable ->
                        showApiError(throwable)
                        // Errors are shown to the user and also logged; unlike performRequest,
                        // both happen here.
                        EventTracker.logException(throwable)
                    }
                )
        )
    }

    /**
     * On success the status is reset to 0, so the cell returns to its default state.
     */
    protected fun removeFromFriends(
        context: Context,
        block: UIBlockProfile,
        user: UserProfile,
        meta: CatalogUserMeta
    ) {
        trackClick(FriendsAnalyticsInfo.ClickTarget.RemoveFromFriends)
        val ref = UiTracker.getCurrentRef()
        performRequest(
            context,
            block,
            3,
            friendsApi.deleteFriend(user.uid, trackCode = meta.trackCode, ref = ref)
        ) {
            block.committedAction = 0
            // The FriendRemoved event is sent only for friendStatus 2; other statuses just reset
            // the cell.
            if (user.friendStatus == 2) {
                storyRouter.send(FriendsEvent.FriendRemoved(block))
            }
        }
    }

    /**
     * Calls hideSuggestion with loading status 5, then status 2 and the SUGGEST_HIDDEN snackbar
     * with its report action.
     */
    protected fun sendFriendRequest(
        context: Context,
        block: UIBlockProfile,
        user: UserProfile,
        meta: CatalogUserMeta
    ) {
        performRequest(context, block, 5, friendsApi.hideSuggestion(
            userId = user.uid,
            followReference = screenRef(MobileOfficialAppsCoreNavStat.EventScreen.FRIENDS),
            trackCode = meta.trackCode
        )) {
            block.committedAction = 2
            showMessage(TypeRequestUI.SUGGEST_HIDDEN)
        }
    }

    /**
     * Also ends in status 2, so the secondary button then reports the user, as with a hidden
     * suggestion.
     */
    protected fun removeFromFollowers(
        context: Context,
        block: UIBlockProfile,
        user: UserProfile,
        meta: CatalogUserMeta
    ) {
        trackClick(FriendsAnalyticsInfo.ClickTarget.RemoveFromFollowers)
        val ref = UiTracker.getCurrentRef()
        performRequest(context, block, 5, friendsApi.removeFollower(user.uid, trackCode = meta.trackCode, ref = ref)) {
            block.committedAction = 2
            storyRouter.send(FriendsEvent.FollowerRemoved(block))
        }
    }

    /**
     * Uses currentBlock, not the block a request was started for, and does nothing when no block
     * is bound.
     */
    protected fun trackClick(target: FriendsAnalyticsInfo.ClickTarget) {
        val item = currentBlock ?: return
        analyticsBus.send(FriendsClickEvent(item, FriendsAnalyticsInfo(target)))
    }

    /**
     * The request listener is told before navigation begins.
     */
    protected fun openProfile(meta: CatalogUserMeta, v: View, user: UserProfile) {
        requestListener?.onOpenProfile(meta)

        provideProfileNavigator().openProfile(
            context = v.context,
            oid = user.uid,
            detailsLinkParams = ProfileNavigator.OpenParams(
                allowSubscribe = false,
                prefix = "friends",
                feedItemFrom = meta.trackCode,
                searchLoggingInfo = searchStatInfo.buildLoggingInfo(SchemeStat.EventItem.Type.USER, meta.trackCode),
                friendReferrerTitle = user.fullName,
                friendReferrerImage = user.photo,
                needJoinGroup = user.isVerified,
                allowDetailsFade = user.hasStories
            )
        )
    }

    /**
     * Example: removeButton passes true, so it goes to removeFromFollowers when
     * FriendsRemovalHelper allows it and to sendFriendRequest otherwise; the secondary button in
     * status 1 passes false and always goes to removeFromFriends.
     */
    protected fun removeFriendOrFollower(
        context: Context,
        block: UIBlockProfile,
        user: UserProfile,
        meta: CatalogUserMeta,
        isUserFriend: Boolean
    ) {
        if (FriendsRemovalHelper.shouldRemoveToFollowers(block) && isUserFriend) {
            removeFromFollowers(context, block, user, meta)
        } else {
            if (!isUserFriend) {
                removeFromFriends(context, block, user, meta)
            } else {
                sendFriendRequest(context, block, user, meta)
            }
        }
    }

    override fun onClick(v: View?) {
        // Clicks are dropped when no block is bound.
        v ?: return
        currentBlock?.let { block ->
            val user = block.profile
            val meta = block.userMeta

            when (v.id) {
                FriendsViewIds.addButton -> {
                    trackClick(FriendsAnalyticsInfo.ClickTarget.AddToFriends)
                    addToFriends(v.context, block, user, meta)
                }
                FriendsViewIds.removeButton -> removeFriendOrFollower(v.context, block, user, meta, true)
                // Only statuses 1 and 2 react; in any other state the secondary button does
                // nothing.
                FriendsViewIds.secondaryButton -> when (block.committedAction) {
                    1 -> removeFriendOrFollower(v.context, block, user, meta, false)
                    2 -> reportUser(v.context, user)
                }
                FriendsViewIds.avatar -> {
                    if (user.hasStories) {
                        trackClick(FriendsAnalyticsInfo.ClickTarget.ShowStory)
                        // The lambda passed with the story command calls openProfile.
                        storyRouter.send(
                            CatalogCommand.OpenStory(
                                view = v,
                                owner = StoryOwner(user),
                                entryPoint = SchemeStat.TypeStoryViewItem.ViewEntryPoint.AVATAR,
                                eventScreen = MobileOfficialAppsCoreNavStat.EventScreen.FRIENDS
                            ) {
                                openProfile(meta, v, user)
                            }
                        )
                    } else {
                        trackClick(FriendsAnalyticsInfo.ClickTarget.Open)
                        openProfile(meta, v, user)
                    }
                }
                else -> {
                    // Any other view id, such as the whole cell, opens the profile.
                    trackClick(FriendsAnalyticsInfo.ClickTarget.Open)
                    openProfile(meta, v, user)
                }
            }
        }
    }
}
