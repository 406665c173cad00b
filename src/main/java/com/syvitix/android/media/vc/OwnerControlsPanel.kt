package com.syvitix.android.media.vc

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.core.util.Screen
import com.vk.dto.common.id.UserId
import com.vk.im.R
import ru.ok.android.video.chrome_cast.activity.ExpandedControlsActivity
import xsna.AsyncValue
import xsna.VideoFormatter

/**
 * The player's bar of the video's owner: the owner's name, the video's duration, a share button
 * and, when casting is on, a cast button that opens the cast controls.
 */
class OwnerControlsPanel(parent: ViewGroup, private val callback: Callback, castEnabled: Boolean) {

    /** The owner shown in the bar. */
    class OwnerInfo(val ownerId: UserId, val name: String?, val photo: String?)

    /** The screen behind the bar: it gives the owner's details and opens the share dialog. */
    interface Callback {
        fun loadOwnerInfo(ownerId: UserId): AsyncValue<OwnerInfo>

        fun openShareDialog()
    }

    private val context = parent.context
    private val layout = LinearLayout(context)
    private val name = TextView(context)
    private val duration = TextView(context)

    val view: View get() = layout

    init {
        layout.id = R.id.owner_controls
        layout.gravity = Gravity.CENTER_VERTICAL
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        name.id = R.id.owner_name
        duration.id = R.id.duration
        layout.addView(name, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        layout.addView(duration)
        layout.addView(button(R.id.share, R.drawable.share_icon) { callback.openShareDialog() })
        if (castEnabled) {
            layout.addView(button(R.id.cast, R.drawable.ic_cast) { context.startActivity(Intent(context, ExpandedControlsActivity::class.java)) })
        }
    }

    private fun button(id: Int, icon: Int, onClick: () -> Unit): ImageView = ImageView(context).apply {
        this.id = id
        setImageResource(icon)
        setOnClickListener { onClick() }
    }

    fun bind(owner: OwnerInfo, durationText: String) {
        name.text = owner.name
        duration.text = durationText
        callback.loadOwnerInfo(owner.ownerId).get { name.text = it.name }
    }

    fun formatDuration(durationMs: Long): String = VideoFormatter.formatDuration((durationMs / 1000).toInt())

    fun onLandscape() {
        val side = Screen.dp(48)
        layout.setPadding(side, 0, side, 0)
    }

    fun onPortrait() {
        layout.setPadding(0, 0, 0, 0)
    }
}
