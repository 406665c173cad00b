/*
 * Loads the apps' notifications once the view exists and draws them as text rows in a scrolling
 * column. onCreateView builds the column and keeps it in list. onViewCreated starts the request
 * and hands its result to show, or hands an error text to showMessage. onDestroyView drops the
 * request and the column, so an answer that arrives late finds list null and draws nothing.
 */
package com.vk.superapp.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.vk.api.base.ApiRequest
import com.vk.core.util.Screen
import com.vk.im.R
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject

/**
 * The notifications that mini apps and games sent the user (notifications.get with the apps
 * filter), newest first: each row names the app and gives its text, unread ones in bold.
 */
class AppsNotificationsFragment : Fragment() {

    class Notification(val appTitle: String, val text: String, val date: Int, val unread: Boolean)

    private val disposables = CompositeDisposable()
    private var list: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val rows = LinearLayout(context).apply {
            id = R.id.apps_notifications_list
            orientation = LinearLayout.VERTICAL
        }
        list = rows
        return ScrollView(context).apply { addView(rows) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        disposables.add(
            NotificationsRequest().toUiObservable()
                .subscribe({ show(it) }, { showMessage(getString(R.string.apps_notifications_error)) })
        )
    }

    override fun onDestroyView() {
        disposables.clear()
        list = null
        super.onDestroyView()
    }

    private fun show(notifications: List<Notification>) {
        // An empty answer shows the empty text instead of rows.
        if (notifications.isEmpty()) {
            showMessage(getString(R.string.apps_notifications_empty))
            return
        }
        val rows = list ?: return
        rows.removeAllViews()
        // For dates 300, 100 and 200, the descending sort puts the 300 row first and the 100 row
        // last.
        for (n in notifications.sortedByDescending { it.date }) {
            rows.addView(TextView(rows.context).apply {
                text = "${n.appTitle}\n${n.text}"
                // Keeps the current typeface family and only switches its style between bold and
                // normal.
                setTypeface(typeface, if (n.unread) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
                val pad = Screen.dp(12)
                setPadding(pad, pad, pad, pad)
            })
        }
    }

    private fun showMessage(message: String) {
        val rows = list ?: return
        // Clears any earlier rows so the message stands alone.
        rows.removeAllViews()
        rows.addView(TextView(rows.context).apply { text = message })
    }

    /** notifications.get: the items of the answer, each with its app's title. */
    private class NotificationsRequest : ApiRequest<List<Notification>>("notifications.get") {
        init {
            param("filters", "apps")
        }

        override fun parse(r: JSONObject): List<Notification> {
            // An answer with no items array gives an empty list, which show turns into the empty
            // text. A missing response object makes getJSONObject throw.
            val items = r.getJSONObject("response").optJSONArray("items") ?: return emptyList()
            return List(items.length()) { i ->
                val item = items.getJSONObject(i)
                // A missing app or title gives an empty app title, and unread is true only for the
                // value 1.
                Notification(
                    item.optJSONObject("app")?.optString("title").orEmpty(),
                    item.optString("text"),
                    item.optInt("date"),
                    item.optInt("unread") == 1
                )
            }
        }
    }
}
