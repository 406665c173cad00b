package com.vk.voip

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.vk.im.R

/** The call screen's view: the call's controls, and over them the masks panel and its button. */
class VoipCallView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var released = false
    private var masksController: VoipMaskButtonController? = null
    var ensureMasksPermissionsCallback: (((Boolean) -> Unit) -> Unit)? = null
    var lastTimeChangedControlsRelatedState = 0L
    var controlsAreHidden = false
        set(value) {
            if (field != value) {
                field = value
                updateControlsLayout(true)
                masksController?.updateButton()
            }
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        masksController = VoipMaskButtonController(this)
    }

    fun isReleased() = released

    /** The controls are shown unless the masks panel (or the video's full screen) hides them. */
    fun updateControlsLayout(animate: Boolean) {
        val controls = findViewById<View>(R.id.voip_controls)
        if (animate) AnimationUtils.animateVisibility(controls, !controlsAreHidden)
        else controls.visibility = if (controlsAreHidden) View.GONE else View.VISIBLE
    }

    fun updateMasksButton() {
        masksController?.updateButton()
    }

    /** Back closes an open masks panel first. */
    fun collapseMasks(): Boolean = masksController?.collapseMasks() ?: false

    fun release() {
        masksController?.resetMasks()
        released = true
    }
}
