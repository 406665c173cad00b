/*
 * Wires an MVI banner: the feature turns the channels' unread count into state, the view shows or
 * hides a text with that count and turns its taps into a Unit wish, and the feature answers the
 * wish by opening the channels. The feature flag is read on every count and on every tap, so
 * turning it off hides the banner at the next count and stops taps from opening anything.
 */
package xsna

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.vk.im.R
import com.vk.im.mvicomponent.BaseFeature
import com.vk.im.mvicomponent.MviComponent
import com.vk.im.mvicomponent.MviView

/**
 * The banner above the dialogs that tells of unread channel posts and opens the channels on a
 * tap. It shows only while the channels feature is on and there is something unread.
 */
class ChannelsBannerComponent(
    host: Fragment,
    private val channels: ImChannels,
    private val channelsFeature: ImFeatureFlags.Feature
) : MviComponent<ChannelsBannerComponent.State, Unit, Unit, Unit,
    ChannelsBannerComponent.Feature, ChannelsBannerComponent.State, ChannelsBannerComponent.BannerView>(host) {

    /**
     * Visibility comes from the count alone; the feature writes 0 while the flag is off, which is
     * how the flag hides the banner.
     */
    data class State(val unreadCount: Int) : ComponentState {
        val isVisible: Boolean
            get() = unreadCount > 0
    }

    inner class Feature : BaseFeature<State, Unit, Unit, Unit>(State(0)) {
        init {
            channels.observeUnreadCount().bindSubscribe { count ->
                updateState { State(if (channelsFeature.isEnabled()) count else 0) }
            }
        }

        override fun accept(wish: Unit) {
            if (channelsFeature.isEnabled()) channels.openChannels(host.requireContext())
        }
    }

    class BannerView(private val text: TextView) : MviView<State, Unit> {
        override var wishListener: ((Unit) -> Unit)? = null

        init {
            text.setOnClickListener { wishListener?.invoke(Unit) }
        }

        override fun render(state: State) {
            text.visibility = if (state.isVisible) View.VISIBLE else View.GONE
            // The count both picks the plural form and fills its format argument; the text is set
            // even while the banner is hidden.
            text.text = text.resources.getQuantityString(R.plurals.im_channels_banner_unread, state.unreadCount, state.unreadCount)
        }

        override fun destroy() {
            // Dropping the listener stops taps from reaching the wish listener after the view is
            // gone.
            text.setOnClickListener(null)
        }
    }

    override fun createFeature() = Feature()

    /**
     * The !! throws when the layout has no channels_banner view.
     */
    override fun createView(root: View) = BannerView(root.findViewById<TextView>(R.id.channels_banner)!!)

    override fun mapState(state: State) = state
}
