/*
 * Inflates one layout holding four text banners and switches each one's visibility when the banner
 * objects ask; the whole slot is shown and hidden separately, through notifyTopShown and
 * notifyTopHidden. Taps go back to the banner objects, except a tap on the pinned message, which
 * goes to the listener. The started flag, set by onStart and cleared by onStop, only decides
 * whether the slot fades in.
 */
package com.vk.im.ui.components.viewcontrollers.dialog_extra_controllers.banner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import com.vk.im.ui.R
import com.vk.im.ui.components.audio_msg_player.AudioPlayerBanner
import com.vk.im.ui.components.dialog_bar.BarBanner
import com.vk.im.ui.components.dialog_business_notify.BusinessNotifyBanner
import com.vk.im.ui.components.dialog_pinned_msg.PinnedMsgBanner

/**
 * The banner slot above a chat: one of the pinned message, the conversation bar, the business
 * notice and the audio player shown at a time, in the layout vkim_banner put into [parent] (or
 * into [stub] when given).
 */
class BannerView(
    private val pinnedMsgBanner: PinnedMsgBanner,
    private val barBanner: BarBanner,
    private val businessNotifyBanner: BusinessNotifyBanner,
    private val audioPlayerBanner: AudioPlayerBanner,
    inflater: LayoutInflater,
    private val parent: ViewGroup,
    stub: ViewStub?,
    savedInstanceState: Bundle?
) {
    /**
     * With a stub the layout takes the stub's place in its parent; without one it is inflated
     * against parent for its layout params and appended to it.
     */
    private val root: View = if (stub != null) {
        stub.layoutResource = R.layout.vkim_banner
        stub.inflate()
    } else {
        inflater.inflate(R.layout.vkim_banner, parent, false).also { parent.addView(it) }
    }
    private val pinned: TextView = root.findViewById(R.id.vkim_banner_pinned)
    private val bar: TextView = root.findViewById(R.id.vkim_banner_bar)
    private val business: TextView = root.findViewById(R.id.vkim_banner_business)
    private val player: TextView = root.findViewById(R.id.vkim_banner_player)
    private var listener: BannerListener? = null
    private var started = false

    init {
        // The slot stays hidden until notifyTopShown.
        root.visibility = View.GONE
        pinned.setOnClickListener {
            // A tap does nothing when there is no pinned message or no listener.
            pinnedMsgBanner.pinnedMsg?.let { listener?.onPinnedMsgClick(it, pinnedMsgBanner.profiles) }
        }
        bar.setOnClickListener { barBanner.onButtonClick() }
        business.setOnClickListener { businessNotifyBanner.clear() }
        player.setOnClickListener { audioPlayerBanner.onClick() }
    }

    fun setListener(listener: BannerListener?) {
        this.listener = listener
    }

    fun onStart() {
        started = true
    }

    fun onStop() {
        started = false
    }

    /** Shows the pinned message's author (when the profiles know them) and text. */
    fun showPinned(animated: Boolean) {
        val msg = pinnedMsgBanner.pinnedMsg
        val author = msg?.let { pinnedMsgBanner.profiles.profiles.getName(it.from) }
        // An absent or empty message shows the generic pinned label, an unknown author shows the
        // bare text, and otherwise the text reads "author: text".
        pinned.text = when {
            msg == null || msg.body.isEmpty() -> pinned.context.getString(R.string.vkim_banner_pinned)
            author == null -> msg.body
            else -> "$author: ${msg.body}"
        }
        show(pinned, true)
    }
    fun hidePinned(animated: Boolean) = show(pinned, false)
    fun showBar(animated: Boolean) {
        bar.text = barBanner.bar?.text
        show(bar, true)
    }
    fun hideBar(animated: Boolean) = show(bar, false)
    fun showBusinessNotify(animated: Boolean) = show(business, true)
    fun hideBusinessNotify(animated: Boolean) = show(business, false)
    fun showPlayer(animated: Boolean) = show(player, true)
    fun hidePlayer(animated: Boolean) = show(player, false)

    private fun show(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** A banner took the empty slot: the slot shows. */
    fun notifyTopShown(animated: Boolean) {
        root.visibility = View.VISIBLE
        // The fade runs over 150 ms only when it is asked for and the view is started; otherwise
        // the slot simply appears.
        if (animated && started) {
            root.alpha = 0f
            root.animate().alpha(1f).setDuration(150L).start()
        }
    }

    fun notifyTopHidden(animated: Boolean) {
        // A fade still running is cancelled so it does not go on animating a hidden slot.
        root.animate().cancel()
        root.visibility = View.GONE
    }

    fun onDetach() {
        // The listener is dropped first so a late tap on the pinned message reaches no screen; the
        // slot then leaves whichever parent holds it, the stub's or parent.
        listener = null
        (root.parent as? ViewGroup)?.removeView(root)
    }
}
