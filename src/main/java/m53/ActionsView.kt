/*
 * Inflates the call menu's layout and turns clicks on its buttons into a stream of ViewEvent
 * values. render then sets the labels, visibility and enabled state of the switch buttons from an
 * ActionsViewState. The map from buttons to events is built once, at construction, and release
 * removes the click listeners. Because a PublishSubject replays nothing, subscribers get only the
 * clicks made while they are subscribed.
 */
package m53

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.vk.im.R
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/** The call menu's sheet: a button a switch or action, each click handed on as a [ViewEvent]. */
class ActionsView(inflater: LayoutInflater, container: ViewGroup?) {
    private val root = inflater.inflate(R.layout.voip_actions, container, false)
    private val events = PublishSubject.create<ViewEvent>()
    /**
     * Ten ids map to ten events. VirtualBackgroundSettings, Audio, Screen, Reaction and Chat have
     * no button in this view.
     */
    private val buttons = mapOf(
        R.id.voip_actions_mic to ViewEvent.Mic,
        R.id.voip_actions_camera to ViewEvent.Camera,
        R.id.voip_actions_speaker to ViewEvent.Speaker,
        R.id.voip_actions_virtual_background to ViewEvent.VirtualBackground,
        R.id.voip_actions_settings to ViewEvent.Settings,
        R.id.voip_actions_vmoji to ViewEvent.Vmoji,
        R.id.voip_actions_stream_info to ViewEvent.StreamInfo,
        R.id.voip_actions_broadcast to ViewEvent.BroadcastConfig,
        R.id.voip_actions_exit to ViewEvent.ExitPopup,
        R.id.voip_actions_hangup to ViewEvent.Hangup,
    ).mapKeys { root.findViewById<Button>(it.key) }

    init {
        buttons.forEach { (button, event) -> button.setOnClickListener { events.onNext(event) } }
    }

    fun root(): View = root

    fun events(): Observable<ViewEvent> = events

    fun render(state: ActionsViewState) {
        // Each label names the action a tap would take: with the mic on, the button reads as
        // turning it off.
        button(R.id.voip_actions_mic).setText(if (state.micOn) R.string.voip_mic_off else R.string.voip_mic_on)
        button(R.id.voip_actions_camera).setText(if (state.videoOn) R.string.voip_video_off else R.string.voip_video_on)
        button(R.id.voip_actions_speaker).setText(if (state.speakerOn) R.string.voip_speaker_off else R.string.voip_speaker_on)
        val background = button(R.id.voip_actions_virtual_background)
        background.visibility = if (state.virtualBackgroundVisible) View.VISIBLE else View.GONE
        background.isSelected = state.virtualBackgroundOn
        button(R.id.voip_actions_exit).visibility = if (state.exitVisible) View.VISIBLE else View.GONE
        // The enabled flag covers every mapped button, hangup and exit included.
        buttons.keys.forEach { it.isEnabled = state.enabled }
    }

    /** Stream info shows while the call's broadcast runs. */
    fun showStreamInfo(shown: Boolean) {
        button(R.id.voip_actions_stream_info).visibility = if (shown) View.VISIBLE else View.GONE
    }

    fun release() {
        // Only the listeners are removed; the subject is not completed, so current subscribers
        // stay subscribed.
        buttons.keys.forEach { it.setOnClickListener(null) }
    }

    private fun button(id: Int): Button = root.findViewById(id)
}
