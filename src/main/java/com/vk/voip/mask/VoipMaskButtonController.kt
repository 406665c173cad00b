/*
 * Drives the in-call masks button and masks panel. Init attaches a MasksWrap to the host's masks
 * container and loads the VOIP catalog for non-anonymous calls; setMaskButton then binds the
 * button view. Each updateState derives a ButtonState from masks enablement, fullscreen, embedded
 * mode, control visibility and whether the panel is open, and only redraws when the resulting
 * FullUIState changes. A click on the icon goes through a dynamic module load and then a
 * permission check before the panel toggles. The panel hides the call controls while open, and
 * selections flow out through maskCallback.
 */
package com.vk.voip.mask

import analytics.VoipMasksAnalytics
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import bridges.LinksBridgeProvider
import bridges.UsersBridgeProvider
import callui.VoipCallView
import camera.Camera1View
import com.vk.cameraui.widgets.masks.MasksWrap
import com.vk.core.dynamic_loader.DynamicTask
import com.vk.core.util.Screen
import com.vk.dto.masks.Mask
import com.vk.masks.MasksController
import com.vk.masks.MasksView
import config.DynamicModulesConfig
import controls.CallControlComponent
import dynamicloading.DynamicTaskLoader
import extensions.onClick
import logging.Logger
import maskitems.MaskListItem
import maskloading.MaskLoadTrigger
import maskloading.MaskLoadingViewHolder
import orientation.OrientationDelegate
import resources.Drawables
import resources.GalleryIds
import resources.Strings
import viewextensions.applyVisibility
import voip.VoipFacade
import voip.VoipViewAnimator
import voipres.VoipLayoutIds

internal class VoipMaskButtonController(
    private val host: VoipCallView,
    private val maskCallback: (Mask?, String?) -> Unit,
    private val orientationDelegate: OrientationDelegate
) : CallControlComponent {

    companion object {
        private const val TAG = "VoipCallView"
        /**
         * Kept in the companion, so it is shared by every controller in the process: the initial
         * mask is applied once per distinct key, even if a new controller is created.
         */
        private var lastMaskId: String = ""
    }

    private enum class ButtonState {
        NONE,
        NOT_SHOWN,
        SHOW_SMILE_DEFAULT,
        SHOW_SMILE_FULLSCREEN,
        SHOW_CLOSE,
        EMBEDDED_SHOW,
        EMBEDDED_SHOW_CLOSE
    }

    /**
     * Compared by data-class equality in updateState, so a change of state, bottom margin or bound
     * view triggers a full refresh, and an identical snapshot skips all work.
     */
    private data class FullUIState(
        val buttonState: ButtonState,
        val additionalBottomMargin: Float,
        val maskButton: View?
    )

    override val viewsToRotate: List<View> = emptyList()
    /**
     * bindView adds and removes the animated icon here; it is only added when the button is not
     * embedded.
     */
    override val animatedViewsToRotate: MutableList<View> = mutableListOf()

    private val container = host.findViewById<FrameLayout>(GalleryIds.masksContainer)
    private val masksWrap = MasksWrap(container.context)
    private var containerView: View? = null
    private var bottomMargin = 0.0f
    private var fullscreen = false
    private var animatedView: View? = null
    private var smilePanel: View? = null
    private var embedded = false
    private var controlsWereHidden = false // Пока маски открыты - не учитываем изменения в isHidden контролов

    private var maskShown = false
    private var smileEnabled = false
    /**
     * Caches only a positive hasMasks result, so once true it stays true, while false is checked
     * again on every call.
     */
    private var masksAvailable = false

    private var maskSelected = false
    private var loadTask: DynamicTaskLoader<MaskLoadTrigger>? = null
    private var maskIcon: ImageView? = null
    private var progressBar: ProgressBar? = null
    private var badgeView: ImageView? = null

    /**
     * Both margins are in dp and become a downward translation via Screen.dpFloat in updateState.
     */
    private val fullscreenMargin = 102f
    private val closeMargin = 30f

    /**
     * computeButtonState never returns NONE, so the first updateState always differs from this
     * snapshot and applies.
     */
    private var uiState = FullUIState(
        ButtonState.NONE,
        0.0f,
        null
    )

    init {
        masksWrap.setOrientationDelegate(orientationDelegate)
        masksWrap.setUsersBridge(UsersBridgeProvider.get())
        masksWrap.setLinksBridge(LinksBridgeProvider.get())
        masksWrap.setMasksView(container.findViewById<MasksView>(VoipLayoutIds.Masks.masksViewId()))
        container.addView(masksWrap)

        // Only mask reset and selection are forwarded; key events report unhandled and recording
        // is always reported as off.
        masksWrap.setCamera1View(object : Camera1View.Callback {
            override fun onKeyDown(index: Int) = false
            override fun onMaskIdChanged(maskId: String) = Unit
            override fun onKeyUp(index: Int) = false
            override fun isRecording() = false
            override fun onMaskReset(muteCameraButton: Boolean) {
                maskCallback(null, null)
                maskSelected = false
            }

            override fun onMaskSelected(mask: Mask?, audioSampleName: String?, fromUser: Boolean) {
                maskCallback(mask, audioSampleName)
                maskSelected = audioSampleName != null
            }
        })
        // Shows the smile panel if any updated item is a MaskItem with a new mask; for example,
        // one new mask among ten is enough.
        masksWrap.setOnMasksUpdatedCallback { masks ->
            smileEnabled = masks.any { it is MaskListItem.MaskItem && it.getMask().isNew() }
            updateSmileButton()
        }
        // The panel starts shifted 164 dp down before prepare is called.
        masksWrap.masksView.translationY = Screen.dp(164).toFloat()
        masksWrap.masksView.prepare()
        masksWrap.setMasksAnalytics(VoipMasksAnalytics())

        // При анонимном звонке не загружаем и не показываем маски
        if (VoipFacade.getCurrentCallInfo()?.anonymousUserInfo == null) {
            masksWrap.loadCatalog(MasksController.MasksCatalogType.VOIP_MASKS)
        }
        updateState()
    }

    override fun updateState() {
        // Anonymous calls return here, so neither visibility, initial mask nor button state is
        // touched.
        if (!isAvailable()) return

        val visibility = if (isMasksAvailable() && VoipFacade.isMasksEnabled()) View.VISIBLE else View.GONE
        masksWrap.setVisibility(visibility)
        // The key must be non-empty and differ from lastMaskId, and the id must be non-empty. If
        // the key is set but the id is empty, lastMaskId stays unchanged, so the selection is
        // retried on a later call.
        if (VoipFacade.getInitialMaskKey().isNotEmpty() && VoipFacade.getInitialMaskKey() != lastMaskId) {
            if (VoipFacade.getInitialMaskId().isNotEmpty()) {
                Logger.d(TAG, "Setting with delay initial mask to maskId = ${VoipFacade.getInitialMaskId()}")
                lastMaskId = VoipFacade.getInitialMaskKey()
                masksWrap.selectMask(VoipFacade.getInitialMaskId())
            }
        }

        val newFullUiState = FullUIState(
            buttonState = computeButtonState(),
            additionalBottomMargin = bottomMargin,
            maskButton = containerView
        )

        if (newFullUiState != uiState) {
            uiState = newFullUiState
            val buttonState = uiState.buttonState

            containerView?.let { view ->
                VoipViewAnimator.animateVisibility(view, buttonState != ButtonState.NOT_SHOWN)
            }
            host.setLastTimeChangedControlsRelatedState(System.currentTimeMillis())

            // These states mean the controls are visible, the masks are disabled or the screen is
            // fullscreen, so an open panel is closed. toggleMaskShown re-enters updateState, but
            // its equality guard stops the loop.
            if (buttonState == ButtonState.NOT_SHOWN ||
                buttonState == ButtonState.SHOW_SMILE_DEFAULT ||
                buttonState == ButtonState.EMBEDDED_SHOW
            ) {
                toggleMaskShown(show = false)
            }

            // Worked example: SHOW_CLOSE, not embedded, bottomMargin 40 gives translationY =
            // dp(30) - 40.
            val iconMargin: Float = when (buttonState) {
                ButtonState.NOT_SHOWN,
                ButtonState.NONE,
                ButtonState.SHOW_SMILE_DEFAULT,
                ButtonState.EMBEDDED_SHOW,
                ButtonState.EMBEDDED_SHOW_CLOSE -> 0f

                ButtonState.SHOW_CLOSE -> closeMargin
                ButtonState.SHOW_SMILE_FULLSCREEN -> fullscreenMargin
            }
            val iconRes: Int
            val iconDescription: Int
            when (buttonState) {
                ButtonState.SHOW_CLOSE,
                ButtonState.EMBEDDED_SHOW_CLOSE -> {
                    iconRes = Drawables.icClose
                    iconDescription = Strings.closeMasks
                }

                else -> {
                    iconRes = Drawables.icMask
                    iconDescription = Strings.openMasks
                }
            }
            maskIcon?.setImageResource(iconRes)
            maskIcon?.contentDescription = maskIcon?.context?.getString(iconDescription)
            // Embedded buttons ignore bottomMargin; otherwise the negative value lifts the button
            // by the bottom margin.
            val baseBottomMargin = if (embedded) 0f else -bottomMargin
            containerView?.let { view ->
                VoipViewAnimator.animateTranslation(view, 0f, Screen.dpFloat(iconMargin) + baseBottomMargin)
            }
            updateSmileButton()
        }
    }

    /**
     * Only stores the flag; it takes effect at the next updateState, as does
     * onBottomMarginChanged.
     */
    override fun onFullscreenChanged(fullscreen: Boolean) {
        this.fullscreen = fullscreen
    }

    override fun isMasksShown() = maskShown

    override fun onRelease() = masksWrap.release()

    override fun onBottomMarginChanged(bottomMargin: Float) {
        this.bottomMargin = bottomMargin
    }

    /**
     * Closes an open panel and consumes the back press; otherwise it lets the host handle it.
     */
    override fun onBackPressed(): Boolean {
        return if (isMasksShown()) {
            toggleMaskShown(false)
            true
        } else {
            false
        }
    }

    /**
     * Order matters: disabled or fullscreen beats everything, embedded comes next, then visible
     * controls. For example, an embedded button with the panel open and the controls visible
     * yields EMBEDDED_SHOW, which makes updateState close the panel.
     */
    private fun computeButtonState(): ButtonState {
        val isBottomPanelHidden = host.getControlsAreHidden()
        return when {
            !VoipFacade.isMasksEnabled() || fullscreen -> ButtonState.NOT_SHOWN
            embedded -> if (!isMasksShown() || !isBottomPanelHidden) ButtonState.EMBEDDED_SHOW else ButtonState.EMBEDDED_SHOW_CLOSE
            !isBottomPanelHidden -> ButtonState.SHOW_SMILE_DEFAULT
            isMasksShown() -> ButtonState.SHOW_CLOSE
            else -> ButtonState.SHOW_SMILE_FULLSCREEN
        }
    }

    override fun isAvailable() = VoipFacade.getCurrentCallInfo()?.anonymousUserInfo == null

    private fun isMasksAvailable(): Boolean {
        if (masksAvailable) return true
        val result = MasksController.getInstance().hasMasks()
        if (result) masksAvailable = true
        return result
    }

    /**
     * embedded must be set before bindView, because bindView reads it to decide rotation
     * registration.
     */
    override fun setMaskButton(view: View, embedded: Boolean) {
        this.embedded = embedded
        bindView(view)
    }

    private fun bindView(view: View?) {
        // Rebinding the same view is a no-op. Otherwise the old view is hidden and its animated
        // icon leaves the rotation list.
        if (view == containerView) return
        animatedView?.let {
            animatedViewsToRotate.remove(it)
        }
        containerView?.visibility = View.GONE
        containerView = view

        animatedView = containerView?.findViewById(GalleryIds.animatedIcon)
        if (!embedded) {
            animatedView?.let {
                animatedViewsToRotate.add(it)
            }
        }
        smilePanel = containerView?.findViewById(GalleryIds.smilePanel)

        maskIcon = containerView?.findViewById(GalleryIds.maskIcon)
        progressBar = containerView?.findViewById(GalleryIds.maskProgress)
        badgeView = containerView?.findViewById(GalleryIds.maskBadge)
        // The loader tied to the old icon views is cancelled before one is built for the new
        // views.
        loadTask?.cancel()

        val loader = DynamicModulesConfig
        loadTask = DynamicTaskLoader<MaskLoadTrigger>(
            container.context,
            DynamicTask.MASK,
            MaskLoadingViewHolder(container.context, maskIcon, progressBar, badgeView, true),
            loader.downloadTimeout(),
            loader.installTimeout()
        ).apply {
            setListener(object : DynamicTaskLoader.Listener<MaskLoadTrigger> {
                // After the module loads, the masks controller is reinitialised and its catalog
                // reloaded. Preload stops there, Direct toggles the panel right after permission,
                // and Click defers the toggle by 100 ms.
                override fun onLoaded(type: MaskLoadTrigger) {
                    MasksController.getInstance().reinitialize()
                    MasksController.getInstance().reloadCatalog()
                    when (type) {
                        MaskLoadTrigger.Preload -> {
                        }

                        MaskLoadTrigger.Direct -> {
                            ensureMasksPermission(false)
                        }

                        MaskLoadTrigger.Click -> {
                            ensureMasksPermission(true)
                        }
                    }
                }
            })
        }
        maskIcon?.let { view ->
            view.onClick {
                // A click never toggles the panel directly; it goes through load, then the
                // listener, then ensureMasksPermission.
                loadTask?.load(MaskLoadTrigger.Click)
            }
        }
        updateState()
    }

    private fun toggleMaskShown(show: Boolean) {
        // Repeated calls with the same value return early, so controlsWereHidden is not captured
        // again.
        if (maskShown == show) return

        maskShown = show
        // The panel is visible only when it is shown and the catalog has masks.
        masksWrap.masksView.applyVisibility(if (isMasksShown() && isMasksAvailable()) View.VISIBLE else View.GONE)
        if (maskShown) {
            // Records whether the controls were hidden before opening, so closing only shows them
            // if they were visible.
            controlsWereHidden = host.getControlsAreHidden()
            host.setControlsAreHidden(true)
        } else {
            if (!controlsWereHidden) {
                host.setControlsAreHidden(false)
            }
        }
        // The host refreshes first; updateState then recomputes the button from the new maskShown
        // and hidden flag.
        host.refreshControls()
        host.refreshLayout()
        host.refreshOverlays()
        updateState()
    }

    private fun ensureMasksPermission(defer: Boolean) {
        // Nothing happens if the host supplies no callback or permission is denied.
        host.getEnsureMasksPermissionsCallback()?.let { callback ->
            callback.invoke { granted ->
                if (granted) {
                    if (defer) {
                        // The toggle direction is evaluated when the delayed task runs, 100 ms
                        // later, not when it is posted.
                        masksWrap.postDelayed({ toggleMaskShown(!isMasksShown()) }, 100)
                    } else {
                        toggleMaskShown(!isMasksShown())
                    }
                }
            }
        }
    }

    /**
     * The smile panel stays hidden while the close button shows, even when new masks exist.
     */
    private fun updateSmileButton() {
        smilePanel?.applyVisibility(
            if (smileEnabled && uiState.buttonState != ButtonState.SHOW_CLOSE) {
                View.VISIBLE
            } else {
                View.GONE
            }
        )
    }
}
