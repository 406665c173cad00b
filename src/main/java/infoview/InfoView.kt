/*
 * Sets up the info sheet and keeps it in step with an Info state. createView inflates the layout,
 * wires the buttons to a shared event stream, keeps the root view and shows Loading. Each render
 * call after that sets which views show from the given Info. release drops the root, so later
 * renders do nothing, and ends the stream.
 */
package infoview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.vk.im.R
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * The broadcast's info: the sheet's title and subtitle, then the broadcast's name and link (or a
 * progress, or an error with retry), with share and close buttons. Sharing sends [InfoEvent.Share]
 * and then [InfoEvent.ShareDismissed]; close sends [InfoEvent.ShareCancelled].
 */
class InfoView(private val context: Context, private val title: String, private val subtitle: String) {
    /**
     * A PublishSubject keeps nothing, so a subscriber gets only the clicks made after it
     * subscribed.
     */
    private val events = PublishSubject.create<InfoEvent>()
    /**
     * Null before createView and after release; render checks it before touching any view.
     */
    private var root: View? = null

    fun events(): Observable<InfoEvent> = events

    fun createView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.voip_broadcast_info, null, false)
        view.findViewById<TextView>(R.id.voip_broadcast_info_title).text = title
        view.findViewById<TextView>(R.id.voip_broadcast_info_subtitle).apply {
            text = subtitle
            // An empty subtitle hides its row instead of leaving a blank line.
            visibility = if (subtitle.isEmpty()) View.GONE else View.VISIBLE
        }
        view.findViewById<View>(R.id.voip_broadcast_info_share).setOnClickListener {
            events.onNext(InfoEvent.Share)
            // Sent right after Share within the same click, so a subscriber gets the pair back to
            // back.
            events.onNext(InfoEvent.ShareDismissed)
        }
        view.findViewById<View>(R.id.voip_broadcast_info_close).setOnClickListener { events.onNext(InfoEvent.ShareCancelled) }
        view.findViewById<View>(R.id.voip_broadcast_info_retry).setOnClickListener { events.onNext(InfoEvent.Retry) }
        root = view
        // The sheet starts with its progress showing until the caller renders a result.
        render(Info.Loading)
        return view
    }

    fun render(info: Info) {
        // Before createView or after release there is no view, so the call is ignored.
        val view = root ?: return
        val broadcast = info as? Info.Broadcast
        // Progress shows only for Loading; error and retry show only for Error; a Broadcast hides
        // all three.
        view.findViewById<View>(R.id.voip_broadcast_info_progress).visibility = if (info is Info.Loading) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.voip_broadcast_info_error).visibility = if (info is Info.Error) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.voip_broadcast_info_retry).visibility = if (info is Info.Error) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.voip_broadcast_info_name).apply {
            text = broadcast?.name.orEmpty()
            visibility = if (broadcast != null) View.VISIBLE else View.GONE
        }
        view.findViewById<TextView>(R.id.voip_broadcast_info_link).apply {
            text = broadcast?.link.orEmpty()
            // For example, Broadcast("Live", null) shows the name, hides the link and disables
            // share.
            visibility = if (broadcast?.link != null) View.VISIBLE else View.GONE
        }
        view.findViewById<View>(R.id.voip_broadcast_info_share).isEnabled = broadcast?.link != null
    }

    fun release() {
        root = null
        // Once completed, the subject drops any later item, so a click after release sends
        // nothing.
        events.onComplete()
    }
}
