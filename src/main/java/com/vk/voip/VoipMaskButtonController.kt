/*
 * Drives the masks button and the mask picker panel on a call screen. updateButton derives a
 * ButtonState from VoipViewModel.canShowMasks, the call view's controlsAreHidden flag and whether
 * the picker is open. On each state change it animates the button's visibility and offset, swaps
 * its icon, refreshes the new-masks badge and may schedule a one-off tip popup. setMasksVisible
 * opens or closes the picker, hiding the call controls while it is open and restoring them only if
 * they were shown beforehand.
 */
package com.vk.voip

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import com.vk.cameraui.widgets.MasksWrap
import com.vk.core.util.ColorUtils
import com.vk.core.util.Screen
import com.vk.dto.masks.Mask
import com.vk.extensions.onClick
import com.vk.hints.popup.MaskTipPopup
import com.vk.im.R
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features
import com.syvitix.android.ViewUtils
import com.syvitix.android.auth.AuthSettings

internal class VoipMaskButtonController(val voipCallView: VoipCallView) {

    /**
     * NONE is only the starting value, so the first updateButton call with the feature enabled
     * always counts as a state change.
     */
    enum class ButtonState {
        NONE,
        NOT_SHOWN,
        SHOW_SMILE_DEFAULT,
        SHOW_SMILE_FULLSCREEN,
        SHOW_CLOSE
    }

    // Vertical offsets (dp) of the button container per state
    private val showFullscreenSize = 102.0f
    private val showCloseSize = 30.0f

    val isFeatureEnabled = FeatureManager.isEnabled(Features.Type.FEATURE_VOIP_MASKS)

    private val masksWrapContainer = voipCallView.findViewById<FrameLayout>(R.id.masks_wrap_container)
    private val masksWrap = MasksWrap(masksWrapContainer.context)
    val masksBtnContainer = voipCallView.findViewById<View>(R.id.fl_mask_container)
    private val newMasksBadgeView = masksBtnContainer.findViewById<View>(R.id.view_new_masks_badge)
    private val masksButton = masksBtnContainer.findViewById<ImageView>(R.id.btn_masks)
    private var masksVisible = false
    /**
     * Remembers whether the controls were already hidden when the picker opened, so that closing
     * the picker does not reveal controls the user had hidden.
     */
    private var controlsWereHidden = false
    private var newMasksAvailable = false
    private var maskSelected = false
    /**
     * Set to true once the tip popup is shown, and cleared only when a transition to
     * SHOW_SMILE_DEFAULT finds no matching hint.
     */
    var isMasksTipPending = false
        private set

    private var buttonState = ButtonState.NONE

    init {
        masksWrapContainer.addView(masksWrap)

        masksWrap.apply {
            camera1View = object : MasksWrap.MaskApplyListener {
                override fun onMaskApplied(mask: Mask?, maskPath: String?) {
                    VoipViewModel.setMask(mask?.id, maskPath)
                    this@VoipMaskButtonController.maskSelected = maskPath != null
                }
            }

            // The badge appears if any catalog mask is new. For example, one new mask among ten
            // shows the badge unless the button is in its close state.
            onMasksUpdatedCallback = { masks -> newMasksAvailable = masks.any { it.mask.isNew }; updateNewMasksBadge() }
            masksView.translationY = Screen.dp(164).toFloat()
            masksView.visibility = View.GONE
            masksView.headersContainer.visibility = View.GONE

            setupCatalog(MasksWrap.MasksCatalogType.Voip)
        }

        masksButton
                .onClick {
                    // Toggles the picker only after the call view's permission callback reports
                    // success. If that callback is null, the click does nothing.
                    voipCallView.ensureMasksPermissionsCallback?.invoke { ok -> if (ok) setMasksVisible(!masksVisible) }
                }

        updateButton()
    }

    private fun setMasksVisible(visible: Boolean) {
        // The early return keeps controlsWereHidden from being overwritten with the hidden value
        // this method forced itself.
        if (masksVisible == visible) return

        masksVisible = visible
        ViewUtils.setVisibility(masksWrap.masksView, if (masksVisible) View.VISIBLE else View.GONE)
        if (masksVisible) {
            controlsWereHidden = voipCallView.controlsAreHidden
            voipCallView.controlsAreHidden = true
        } else {
            if (!controlsWereHidden) voipCallView.controlsAreHidden = false
        }
        updateButton()
    }

    fun collapseMasks(): Boolean {
        if (masksVisible) {
            setMasksVisible(false)
            return true
        }
        return false
    }

    fun isCloseButtonShown() = isFeatureEnabled && buttonState === ButtonState.SHOW_CLOSE

    fun updateButton() {
        if (voipCallView.isReleased()) return

        if (!isFeatureEnabled) {
            masksBtnContainer.visibility = View.GONE
            return
        }

        masksWrap.visibility = if (VoipViewModel.canShowMasks()) View.VISIBLE else View.GONE

        val state = computeButtonState()
        // All the work below runs only on a transition, so repeated calls in the same state change
        // nothing and do not show the tip again.
        if (state != buttonState) {
            buttonState = state
            AnimationUtils.animateVisibility(masksBtnContainer, buttonState !== ButtonState.NOT_SHOWN)
            voipCallView.lastTimeChangedControlsRelatedState = System.currentTimeMillis()
            // Closing the picker here re-enters updateButton through setMasksVisible. The new
            // state is already stored, so that nested call sees no change.
            if (buttonState === ButtonState.NOT_SHOWN || buttonState === ButtonState.SHOW_SMILE_DEFAULT) {
                setMasksVisible(false)
            }

            // This is the distance in dp the container slides down. SHOW_CLOSE moves it 30 dp and
            // SHOW_SMILE_FULLSCREEN moves it 102 dp, while the other states return it to 0.
            val size = when (buttonState) {
                ButtonState.NONE,
                ButtonState.NOT_SHOWN,
                ButtonState.SHOW_SMILE_DEFAULT -> 0.0f

                ButtonState.SHOW_SMILE_FULLSCREEN -> showFullscreenSize
                ButtonState.SHOW_CLOSE -> showCloseSize
            }

            masksButton.setImageResource(if (buttonState === ButtonState.SHOW_CLOSE) {
                R.drawable.ic_cancel_24
            } else {
                R.drawable.ic_smile_24
            })
            AnimationUtils.animateTranslation(masksBtnContainer, 0f, Screen.dpFloat(size))
            updateNewMasksBadge()
            voipCallView.updateControlsLayout(true)

            if (buttonState == ButtonState.SHOW_SMILE_DEFAULT) {
                val hintsConfig = AuthSettings.current().hints
                if (hintsConfig?.findHint("voip:masks_tip") != null) {
                    // Waits for the next pre-draw so the button has its final on-screen position
                    // before the popup is anchored to it. The listener removes itself on its first
                    // run.
                    val listener = object : ViewTreeObserver.OnPreDrawListener {

                        override fun onPreDraw(): Boolean {
                            val anchorRect = Rect()
                            val activity = ColorUtils.unwrapActivity(masksButton.context)
                            masksButton.viewTreeObserver.removeOnPreDrawListener(this)
                            masksButton.getGlobalVisibleRect(anchorRect)
                            // If the context does not unwrap to an activity, no popup is shown and
                            // the pending flag is left unchanged.
                            activity?.let {
                                MaskTipPopup("voip:masks_tip", anchorRect).show(it)
                                isMasksTipPending = true
                            }
                            return true
                        }
                    }

                    masksButton.viewTreeObserver?.addOnPreDrawListener(listener)
                } else {
                    isMasksTipPending = false
                }
            }
        }
    }

    private fun updateNewMasksBadge() {
        // The badge stays hidden while the button shows the close icon.
        ViewUtils.setVisibility(newMasksBadgeView, when (newMasksAvailable && buttonState !== ButtonState.SHOW_CLOSE) {
            true -> View.VISIBLE
            false -> View.GONE
        })
    }

    fun setMaskRotation(rotation: Float) {
        masksWrap.setMaskRotation(rotation)
    }

    fun resetMasks() {
        masksWrap.apply {
            cancelPendingLoads()
            release()
        }
    }

    /**
     * The order of checks matters. Masks being unavailable wins first, then visible controls, so
     * SHOW_CLOSE is reached only with the controls hidden and the picker open.
     */
    private fun computeButtonState(): ButtonState {
        val hidden = voipCallView.controlsAreHidden
        return when {
            !VoipViewModel.canShowMasks() -> ButtonState.NOT_SHOWN
            !hidden -> ButtonState.SHOW_SMILE_DEFAULT
            masksVisible -> ButtonState.SHOW_CLOSE
            else -> ButtonState.SHOW_SMILE_FULLSCREEN
        }
    }
}
