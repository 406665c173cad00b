/*
 * Builds a mini app's about screen once, then updates it from each state it is given. createView
 * inflates the content, stacks a Compose toolbar above it and keeps the content as root. render,
 * called afterwards, fills the views from AboutAppState. Clicks on the launch button, the
 * community row, the toolbar and the screenshots all go to the latest onAction passed to render.
 * That handler starts as a no-op, so clicks before the first render do nothing.
 */
package com.vk.superapp.compose

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.compose.foundation.ScrollState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import com.vk.core.util.Screen
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.load
import com.vk.superapp.AboutAppAction
import com.vk.superapp.R
import xsna.AboutAppState

/**
 * The content of the mini app's about screen: the app's icon, title, users, description,
 * screenshots and community, the warning of an unverified app, and the button that launches it.
 */
class AboutAppStateContentView(private val fragment: Fragment, private val context: Context) {
    private var root: View? = null
    private var onAction: (AboutAppAction) -> Unit = {}
    /**
     * The screenshot urls last drawn, so render rebuilds the row only when the list changes. It is
     * null until the first render.
     */
    private var shownScreenshots: List<String>? = null

    fun createView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.about_app_content, null, false)
        // The toolbar reads how far the content is scrolled: its colour and shadow change once
        // anything has scrolled under it.
        val scrollState = ScrollState(0)
        // dispatchRawDelta moves the state by the difference from its current value. For example,
        // at value 40 a scrollY of 100 gives a delta of 60, which brings the state to 100.
        view.setOnScrollChangeListener { _, _, scrollY, _, _ -> scrollState.dispatchRawDelta((scrollY - scrollState.value).toFloat()) }
        val toolbar = ComposeView(context).apply {
            setContent { AboutAppToolbar(scrollState) { onAction(it) } }
        }
        view.findViewById<View>(R.id.about_app_launch).setOnClickListener { onAction(AboutAppAction.Launch) }
        view.findViewById<View>(R.id.about_app_community).setOnClickListener { onAction(AboutAppAction.OpenCommunity) }
        root = view
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(toolbar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            // A height of 0 with weight 1 gives the content all the height the toolbar leaves.
            addView(view, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    /** Shows [state]; the views hand what the user does to [onAction]. */
    fun render(state: AboutAppState, onAction: (AboutAppAction) -> Unit) {
        // Before createView there is no root, so the state is dropped.
        val view = root ?: return
        this.onAction = onAction
        val app = state.app
        view.findViewById<ProgressBar>(R.id.about_app_progress).visibility = if (state.isLoading) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.about_app_unverified).visibility = if (state.showUnverified) View.VISIBLE else View.GONE
        // The launch button stays disabled until the state carries an app.
        view.findViewById<Button>(R.id.about_app_launch).isEnabled = app != null
        view.findViewById<TextView>(R.id.about_app_title).text = app?.title.orEmpty()
        view.findViewById<TextView>(R.id.about_app_description).text = app?.description.orEmpty()
        // A count of 0 or less leaves the text empty.
        view.findViewById<TextView>(R.id.about_app_members).text =
            if (app != null && app.membersCount > 0) fragment.getString(R.string.about_app_members, app.membersCount) else ""
        // A groupId of 0 means there is no community, so the row is hidden.
        view.findViewById<View>(R.id.about_app_community).visibility = if (app != null && app.groupId != 0L) View.VISIBLE else View.GONE
        val icon = view.findViewById<VKImageView>(R.id.about_app_icon)
        if (icon.tag != app?.iconUrl) icon.load(app?.iconUrl)
        val screenshots = app?.screenshots.orEmpty()
        // List equality compares urls in order. The row is rebuilt when screenshots are added,
        // removed or reordered, and rendering the same list again keeps the existing views.
        if (screenshots != shownScreenshots) {
            shownScreenshots = screenshots
            val row = view.findViewById<LinearLayout>(R.id.about_app_screenshots)
            row.removeAllViews()
            screenshots.forEachIndexed { position, url ->
                val image = VKImageView(context)
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                // this.onAction is read at click time, so a tap reaches the handler from the
                // latest render. position is the screenshot's index in the list.
                image.setOnClickListener { this.onAction(AboutAppAction.OpenImage(position)) }
                // Each screenshot is 290 dp wide, converted to pixels by Screen.dp, fills the
                // row's height, and has an 8 dp gap after it.
                row.addView(image, LinearLayout.LayoutParams(Screen.dp(290), LinearLayout.LayoutParams.MATCH_PARENT).apply {
                    marginEnd = Screen.dp(8)
                })
                image.load(url)
            }
        }
    }
}
