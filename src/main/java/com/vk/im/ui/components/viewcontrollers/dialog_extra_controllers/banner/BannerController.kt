/*
 * Coordinates four banners shown above a conversation: pinned message, conversation bar, business
 * notice and audio player. The controller tracks one current banner at a time. Each banner object
 * reports changes through an inner listener class, which forwards them to showBanner or
 * hideBanner; those methods pick the winner by BannerType priority and park the losing type in
 * pendingTypes. The result is pushed to BannerView, which exists only between attachView and
 * detachView. While the view is null, show and hide requests are dropped. updateDialog and
 * clearBanners pass their calls on to all four banners.
 */
package com.vk.im.ui.components.viewcontrollers.dialog_extra_controllers.banner

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewStub
import com.vk.audiomsg.player.AudioPlayer
import com.vk.im.engine.ImEngine
import com.vk.im.engine.models.ProfilesInfo
import com.vk.im.engine.models.attaches.AudioAttach
import com.vk.im.engine.models.dialogs.ConversationBar
import com.vk.im.engine.models.dialogs.DialogExt
import com.vk.im.engine.models.messages.PinnedMsg
import com.vk.im.ui.bridges.EventsStorage
import com.vk.im.ui.components.audio_msg_player.AudioPlayerBanner
import com.vk.im.ui.components.audio_msg_player.AudioPlayerBanner.AudioPlayerBannerListener
import com.vk.im.ui.components.dialog_bar.BarBanner
import com.vk.im.ui.components.dialog_bar.BarBannerListener
import com.vk.im.ui.components.dialog_business_notify.BusinessNotifyBanner
import com.vk.im.ui.components.dialog_business_notify.BusinessNotifyBannerListener
import com.vk.im.ui.components.dialog_pinned_msg.PinnedMsgBanner
import com.vk.im.ui.components.dialog_pinned_msg.PinnedMsgBannerListener
import com.vk.im.ui.providers.audiomsg.AudioMessagePlayerHolder

class BannerController(
    private val context: Context,
    private val imEngine: ImEngine,
    private val imBridge: EventsStorage
) {
    // region UI


    private val appContext = context.applicationContext
    private val audioPlayer: AudioPlayer = AudioMessagePlayerHolder.player
    /**
     * Each banner is built on the application context and wired at construction to an inner
     * listener, so its callbacks reach this controller even while no view is attached. Those
     * callbacks then do nothing, because showBanner and hideBanner return early without
     * bannerView.
     */
    private val pinnedMsgBanner: PinnedMsgBanner = PinnedMsgBanner(appContext, imEngine).apply {
        setListener(PinnedMsgListener())
    }
    private val barBanner: BarBanner = BarBanner(appContext, imEngine, imBridge).apply {
        setListener(BarListener())
    }
    private val businessNotifyBanner: BusinessNotifyBanner =
            BusinessNotifyBanner(appContext, imEngine, imBridge).apply {
        setListener(BusinessNotifyListener())
    }
    private val audioPlayerBanner: AudioPlayerBanner =
            AudioPlayerBanner(appContext, imEngine, imBridge, audioPlayer, PlayerListener())
            .apply {
        addListener(PlayerListener())
    }

    /**
     * Non-null only between attachView and detachView; every show and hide path checks it first.
     */
    private var bannerView: BannerView? = null
    /**
     * Types that asked to be shown but lost to a higher-priority currentType; the highest of them
     * is promoted when currentType is hidden. Because this is a set, repeated requests for one
     * type are stored once.
     */
    private val pendingTypes: MutableSet<BannerType> = mutableSetOf()

    /**
     * The setter also passes the value to an existing bannerView, so the listener can be assigned
     * before or after attachView; attachView hands the stored value to each new view.
     */
    var listener: BannerListener? = null
        set(value) {
            field = value
            bannerView?.setListener(value)
        }
    /**
     * The banner treated as on screen; null means none, and notifyTopShown and notifyTopHidden
     * mark the moves into and out of that empty state.
     */
    private var currentType: BannerType? = null
    // endregion

    // region View lifecycle

    fun attachView(
        inflater: LayoutInflater,
        parent: ViewGroup,
        stub: ViewStub?,
        savedInstanceState: Bundle?
    ) {
        // A new BannerView is created on every attach, while the banner objects outlive it and
        // keep their data across detach.
        bannerView = BannerView(
                pinnedMsgBanner,
                barBanner,
                businessNotifyBanner,
                audioPlayerBanner,
                inflater,
                parent,
                stub,
                savedInstanceState)
        bannerView?.setListener(listener)
        // Replays each banner's stored state onto the new view without animation. Pinned and bar
        // are judged by emptiness, the business notice by isVisible and the player by isPlaying.
        if (pinnedMsgBanner.isEmpty) {
            hidePinned()
        } else {
            updatePinnedInfo(pinnedMsgBanner.pinnedMsg, pinnedMsgBanner.profiles)
        }
        if (barBanner.isEmpty) {
            hideBar()
        } else {
            updateBar(barBanner.bar)
        }
        if (businessNotifyBanner.isVisible) {
            showBanner(BannerType.BUSINESS_NOTIFY, false)
        }
        if (audioPlayerBanner.isPlaying) {
            showBanner(BannerType.PLAYER, false)
        }
    }

    fun onStart() {
        bannerView?.onStart()
    }

    fun onStop() {
        bannerView?.onStop()
    }

    /**
     * Only the view is dropped; currentType and pendingTypes are kept for the next attachView.
     */
    fun detachView() {
        bannerView?.onDetach()
        bannerView = null
    }

    // endregion

    // region public API

    fun updatePlayer(animated: Boolean) {
        // The caller chooses the animation. PLAYER has the top priority (4), so when playing and a
        // view is attached it always becomes the current banner.
        if (audioPlayerBanner.isPlaying) {
            showBanner(BannerType.PLAYER, animated)
        } else {
            hideBanner(BannerType.PLAYER, animated)
        }
    }

    /**
     * Clears the data of all four banners; currentType and pendingTypes are not changed here.
     */
    fun clearBanners() {
        pinnedMsgBanner.clear()
        barBanner.clear()
        businessNotifyBanner.clear()
        audioPlayerBanner.clear()
    }

    /**
     * The dialog, which may be null, goes to the pinned, bar and business banners; the player
     * banner is only told that the dialog changed.
     */
    fun updateDialog(dialog: DialogExt?) {
        pinnedMsgBanner.updateDialog(dialog)
        barBanner.updateDialog(dialog)
        businessNotifyBanner.updateDialog(dialog)
        audioPlayerBanner.onDialogUpdated()
    }

    /**
     * Uses the pinned banner's height if it reports one, otherwise the bar's, otherwise 0; the
     * business and player banners are not counted.
     */
    fun getBannerHeight(): Int = pinnedMsgBanner.height ?: barBanner.height ?: 0

    // endregion

    // region PinnedMsgBanner

    private fun hidePinned() {
        hideBanner(BannerType.PINNED, false)
    }

    /**
     * Shown only when a pinned message exists and is flagged visible; every other combination
     * hides it, always without animation.
     */
    private fun updatePinned(pinnedMsg: PinnedMsg?, pinnedMsgIsVisibleNow: Boolean) {
        if (pinnedMsg != null && pinnedMsgIsVisibleNow) {
            showBanner(BannerType.PINNED, false)
        } else {
            hideBanner(BannerType.PINNED, false)
        }
    }

    /**
     * Branches are tried top to bottom and the first match wins. Example: old null and new present
     * and visible gives an animated show; old visible and new present but not visible gives a
     * hide, animated only when needAnimate. Every other case with a new message requests a
     * non-animated show.
     */
    private fun updatePinnedState(needAnimate: Boolean, oldPinnedMsg: PinnedMsg?, oldPinnedMsgIsVisibleNow: Boolean, newPinnedMsg: PinnedMsg?, newPinnedMsgIsVisibleNow: Boolean) {
        when {
            newPinnedMsg == null -> hideBanner(BannerType.PINNED, true)
            oldPinnedMsg == null && newPinnedMsgIsVisibleNow -> showBanner(BannerType.PINNED, true)
            oldPinnedMsgIsVisibleNow && !newPinnedMsgIsVisibleNow ->
                if (needAnimate) {
                    hideBanner(BannerType.PINNED, true)
                } else {
                    hideBanner(BannerType.PINNED, false)
                }
            else -> showBanner(BannerType.PINNED, false)
        }
    }

    private fun setPinnedVisible(needAnimate: Boolean) {
        if (needAnimate) {
            showBanner(BannerType.PINNED, false)
        } else {
            hideBanner(BannerType.PINNED, true)
        }
    }

    /**
     * Redraws the pinned banner without animation only while it is the current one, then passes
     * the message and profiles to the outer listener whatever the visibility.
     */
    private fun updatePinnedInfo(pinnedMsg: PinnedMsg?, info: ProfilesInfo?) {
        if (currentType == BannerType.PINNED) bannerView?.showPinned(false)
        listener?.updatePinnedInfo(pinnedMsg, info)
    }

    /**
     * Passes PinnedMsgBanner callbacks to the controller methods of the same names and holds no
     * state of its own.
     */
    private inner class PinnedMsgListener : PinnedMsgBannerListener {

        override fun hidePinned() = this@BannerController.hidePinned()

        override fun updatePinned(pinnedMsg: PinnedMsg?, pinnedMsgIsVisibleNow: Boolean) =
                this@BannerController.updatePinned(pinnedMsg, pinnedMsgIsVisibleNow)

        override fun updatePinnedState(needAnimate: Boolean, oldPinnedMsg: PinnedMsg?, oldPinnedMsgIsVisibleNow: Boolean, newPinnedMsg: PinnedMsg?, newPinnedMsgIsVisibleNow: Boolean) =
                this@BannerController.updatePinnedState(needAnimate, oldPinnedMsg, oldPinnedMsgIsVisibleNow, newPinnedMsg, newPinnedMsgIsVisibleNow)

        override fun setPinnedVisible(needAnimate: Boolean) = this@BannerController.setPinnedVisible(needAnimate)

        override fun updatePinnedInfo(pinnedMsg: PinnedMsg, profilesInfo: ProfilesInfo) =
                this@BannerController.updatePinnedInfo(pinnedMsg, profilesInfo)

    }


    // endregion

    // region BarBanner

    private fun hideBar() {
        hideBanner(BannerType.BAR, false)
    }

    /**
     * Non-animated counterpart of updateBarDeferred: a null bar hides, any bar shows.
     */
    private fun updateBar(bar: ConversationBar?) {
        if (bar == null) {
            hideBanner(BannerType.BAR, false)
        } else {
            showBanner(BannerType.BAR, false)
        }
    }

    private fun updateBarDeferred(bar: ConversationBar?) {
        if (bar == null) {
            hideBanner(BannerType.BAR, true)
        } else {
            showBanner(BannerType.BAR, true)
        }
    }

    private inner class BarListener : BarBannerListener {

        override fun hideBar() = this@BannerController.hideBar()

        override fun updateBar(bar: ConversationBar?) = this@BannerController.updateBar(bar)

        override fun updateBarDeferred(bar: ConversationBar?) = this@BannerController.updateBarDeferred(bar)

        /**
         * Links open through the bridge's launcher with the constructor's context, not appContext.
         */
        override fun openLink(link: String) = imBridge.launcher().openLink(context, link)
    }

    // endregion

    // region BusinessNotifyBanner

    private fun setBusinessNotifyVisible(visible: Boolean) {
        if (visible) {
            showBanner(BannerType.BUSINESS_NOTIFY, true)
        } else if (!visible) {
            hideBanner(BannerType.BUSINESS_NOTIFY, true)
        }
    }

    private inner class BusinessNotifyListener : BusinessNotifyBannerListener {
        override fun setBusinessNotifyVisible(visible: Boolean) =
                this@BannerController.setBusinessNotifyVisible(visible)
    }

    // endregion

    // region AudioPlayer

    private inner class PlayerListener : AudioPlayerBannerListener {
        /**
         * Re-reads isPlaying on each change, so repeated notifications turn into repeat calls that
         * change nothing; showBanner returns when PLAYER is already current.
         */
        override fun onPlayerStateChanged() {
            setPlayerVisible(audioPlayerBanner.isPlaying)
        }

        /**
         * Audio attachments from the player banner go to the outer listener, if one is set.
         */
        override fun onAudioAttach(holder: AudioAttach) {
            listener?.onAudioAttach(holder)
        }
    }

    private fun setPlayerVisible(visible: Boolean) {
        if (visible) {
            showBanner(BannerType.PLAYER, true)
        } else {
            hideBanner(BannerType.PLAYER, true)
        }
    }

    // endregion

    // region BUSINESS LOGIC

    private fun showBanner(type: BannerType, animated: Boolean) {
        // Example: with PINNED(1) current and BAR(3) requested, BAR becomes current, PINNED joins
        // pendingTypes and is hidden while BAR is shown, both with the same animated flag. In the
        // reverse case PINNED only joins pendingTypes. notifyTopShown fires only on the move from
        // no banner to one.
        if (bannerView == null) return
        val currentType = currentType
        // Requesting the type that is already current does nothing, so it is not animated again.
        if (currentType == type) return

        if (currentType == null) {
            this.currentType = type
            applyBannerShown(type, animated)
            notifyTopShown(animated)
            return
        }
        if (type.priority > currentType.priority) {
            this.currentType = type
            pendingTypes.add(currentType)
            applyBannerHidden(currentType, animated)
            applyBannerShown(type, animated)
        } else {
            pendingTypes.add(type)
        }
    }

    /**
     * Example: BAR current with pending PINNED and BUSINESS_NOTIFY; hiding BAR promotes
     * BUSINESS_NOTIFY(2) and leaves PINNED pending. Hiding a type that is not current only removes
     * it from pendingTypes, and hiding while nothing is current does nothing.
     */
    private fun hideBanner(type: BannerType, animated: Boolean) {
        if (bannerView == null) return
        val currentType = currentType ?: return
        if (currentType == type) {
            // An empty pendingTypes gives null here, which leads to the empty state and
            // notifyTopHidden.
            val newType = pendingTypes.maxByOrNull { it.priority }
            if (newType == null) {
                this.currentType = null
                applyBannerHidden(type, animated)
                notifyTopHidden(animated)
            } else {
                this.currentType = newType
                pendingTypes.remove(newType)
                applyBannerHidden(type, animated)
                applyBannerShown(newType, animated)
            }
        } else {
            pendingTypes.remove(type)
        }
    }

    /**
     * Maps each type to its BannerView show call; applyBannerHidden mirrors this mapping for hide
     * calls.
     */
    private fun applyBannerShown(type: BannerType, animated: Boolean) {
        when (type) {
            BannerType.PLAYER -> bannerView?.showPlayer(animated)
            BannerType.PINNED -> bannerView?.showPinned(animated)
            BannerType.BUSINESS_NOTIFY -> bannerView?.showBusinessNotify(animated)
            BannerType.BAR -> bannerView?.showBar(animated)
        }
    }

    private fun applyBannerHidden(type: BannerType, animated: Boolean) {
        when (type) {
            BannerType.PLAYER -> bannerView?.hidePlayer(animated)
            BannerType.PINNED -> bannerView?.hidePinned(animated)
            BannerType.BUSINESS_NOTIFY -> bannerView?.hideBusinessNotify(animated)
            BannerType.BAR -> bannerView?.hideBar(animated)
        }
    }

    private fun notifyTopShown(animated: Boolean) {
        bannerView?.notifyTopShown(animated)
    }

    private fun notifyTopHidden(animated: Boolean) {
        bannerView?.notifyTopHidden(animated)
    }

    /**
     * A higher number wins: PLAYER over BAR over BUSINESS_NOTIFY over PINNED. The values are
     * distinct. showBanner replaces the current type only on a strictly greater value, and
     * maxByOrNull keeps the first of equal maxima.
     */
    private enum class BannerType(val priority: Int) {
        PINNED(1), BUSINESS_NOTIFY(2), BAR(3), PLAYER(4)
    }

    // endregion

}
