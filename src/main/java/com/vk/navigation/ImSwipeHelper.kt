/*
 * Drives a two-sided horizontal swipe on the activity's ImRootView. A TO_LEFT swipe brings in a
 * camera view built by CameraUI, and a TO_RIGHT swipe leaves for the component returned by
 * VkLauncher. In init the helper registers itself with the root view's swipeController, which then
 * calls back through the SwipeActions members for enablement, progress, start, completion and
 * reset. The flags cameraShown, asVkClient and launchedFromIm decide which swipes are allowed and
 * how the right panel looks. They also decide whether lifecycle, back-press and permission events
 * reach the camera, which is only built on first use.
 */
package com.vk.navigation

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor
import com.vk.app.AppContainer
import com.vk.cameraui.CameraUI
import com.vk.cameraui.CameraUIView
import com.vk.core.extensions.addLifecycleListener
import com.vk.core.extensions.disposeOnDestroy
import com.vk.core.extensions.prepareForSwipe
import com.vk.core.extensions.registerActivityReceiver
import com.vk.core.extensions.restoreAfterSwipe
import com.vk.core.util.ColorUtils
import com.vk.core.util.Screen
import com.vk.extensions.setVisible
import com.vk.im.R
import com.vk.im.engine.models.camera.CameraState
import com.vk.im.ui.ImUiPrefs
import com.vk.im.ui.launch.VkLauncher
import com.vk.lifecycle.LifecycleListener
import com.vk.stickers.popup.KeyboardPopup
import com.syvitix.android.im.bridge.contentprovider.ImRedirectHelper
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Construct only after the activity's layout contains fragment_wrapper, because rootView is looked
 * up at construction and init uses it at once.
 */
class ImSwipeHelper(
    val activity: Activity,
    bundle: Bundle?,
    private val callback: ImSwipeHelper.Callback
) : ImSwipeVc.SwipeActions, CameraUI.FinishListener {
    private val rootView = activity.findViewById<ImRootView>(R.id.fragment_wrapper)
    private var cameraShown = false
    private var asVkClient = false
    /**
     * Intent actions that set launchedFromIm; they are checked on creation and in onNewIntent.
     */
    private val imActions = setOf("com.vk.im.ACTION_CHAT", "com.vk.im.ACTION_DIALOGS")
    /**
     * When true, the right panel gets the blurred screenshot and the blue_600 color, and the icon
     * layout is hidden. finish and the right-swipe exit also try moveTaskToBack first.
     */
    private var launchedFromIm = false

    private val toVkViewLazy = lazy { buildToVkView() }
    private val toVkView get() = toVkViewLazy.value
    /**
     * Assigned as a side effect of building toVkView.
     */
    private var vkIconLayout: View? = null

    /**
     * Forward methods check isInitialized, so a result or permission callback never forces the
     * camera to be created.
     */
    private val cameraViewLazy = lazy { buildCameraView() }
    private val cameraView get() = cameraViewLazy.value

    private val vkClientReceiver = VkClientBroadcastReceiver()

    /**
     * launchedFromIm must be set before applyIntent reads it.
     */
    init {
        val intent = activity.intent
        launchedFromIm = imActions.contains(intent.action)
        rootView.swipeController.setActions(this)
        applyIntent(intent)
        registerObservers()
    }

    val requireCameraView: CameraUIView get() = cameraView

    override val rightView: View get() = toVkView

    /**
     * Needs a connected client (asVkClient), no camera on screen, and the callback's
     * isCameraSwipeAllowed flag.
     */
    override val isRightSwipeEnabled: Boolean get() = asVkClient && !cameraShown && callback.isCameraSwipeAllowed

    override val leftView: View get() = requireCameraView

    override val isLeftSwipeEnabled: Boolean get() = callback.isVkSwipeAllowed

    override val isSwipeActive: Boolean get() = cameraView.isSwipeActive()

    private fun registerObservers() {
        // VkClient connected or not
        ImRedirectHelper.observeVkClient()
            .subscribe { asVkClient = it }
            .disposeOnDestroy(activity)
        // React when the app is resumed or its UI is destroyed
        val filter = IntentFilter()
        filter.addAction("com.vk.im.ACTION_APP_RESUMED")
        filter.addAction("com.vk.im.ACTION_APP_UI_DESTROYED")
        registerActivityReceiver(activity, vkClientReceiver, filter)
        // Forward lifecycle events to the camera while it is shown
        addLifecycleListener(activity, object : LifecycleListener {
            // When the camera is not shown, resume and pause reset the swipe controller and never
            // touch cameraView, so a hidden camera is not created here.
            override fun onResume() {
                if (cameraShown) {
                    cameraView.onResume()
                } else {
                    rootView.swipeController.reset()
                }
            }

            override fun onPause() {
                if (cameraShown) {
                    cameraView.onPause()
                } else {
                    rootView.swipeController.reset()
                }
            }

            override fun onStop() {
                if (cameraShown) {
                    cameraView.onStop()
                }
            }

            override fun onStart() {
                if (cameraShown) {
                    cameraView.onStart()
                }
            }

            override fun onDestroy() {
                if (cameraShown) {
                    cameraView.onDestroy()
                }
            }
        })
    }

    /**
     * Recomputes launchedFromIm from the new intent, then reapplies its background, colors and
     * icon visibility.
     */
    fun onNewIntent(intent: Intent) {
        launchedFromIm = imActions.contains(intent.action)
        applyIntent(intent)
    }

    fun forwardActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (cameraViewLazy.isInitialized()) {
            cameraView.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        if (cameraViewLazy.isInitialized()) {
            cameraView.onPermissionsGranted(requestCode, perms)
        }
    }

    fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        if (cameraViewLazy.isInitialized()) {
            cameraView.onPermissionsDenied(requestCode, perms)
        }
    }

    fun forwardRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (cameraViewLazy.isInitialized()) {
            cameraView.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Refreshes the right panel from the intent: its background, the root view's right color (left
     * is always black) and the icon, which is hidden when launchedFromIm.
     */
    private fun applyIntent(intent: Intent) {
        toVkView.background = createBackground(intent)
        rootView.setRightColor(getRightColor())
        rootView.setLeftColor(Color.BLACK)
        vkIconLayout?.setVisible(!launchedFromIm)
    }

    private fun buildToVkView(): View {
        val view = LayoutInflater.from(activity).inflate(R.layout.im_swipe_to_vk_layout, null, false)
        vkIconLayout = view.findViewById(R.id.im_vk_icon_layout)
        return view
    }

    private fun buildCameraView(): CameraUIView {
        // Maps the saved camera state to a CameraUI start state; any other value falls back to
        // PHOTO.
        val cameraState = when (ImUiPrefs.getCameraState()) {
            CameraState.VIDEO -> CameraUI.States.VIDEO
            CameraState.PHOTO -> CameraUI.States.PHOTO
            CameraState.STORY -> CameraUI.States.STORY
            else -> CameraUI.States.PHOTO
        }
        val cameraView = CameraUI.createView(activity, true, AppContainer.getInstance().getProfileId(), "", "", null, false, this, cameraState, CameraUI.captureAndStoryStates, analyticsOpenFrom = "im")
        // The stub stays up while the camera is off screen; TO_LEFT calls onTextChanged, and every
        // hide path shows the stub again.
        cameraView.presenter?.showStub("im")
        return cameraView
    }

    private fun createBackground(intent: Intent): Drawable {
        val screenShot = getScreenshot(intent)
        // The screenshot extra is used only when launchedFromIm; otherwise the
        // vkim_swipe_background drawable is used.
        return if (screenShot != null && launchedFromIm) {
            // Radius is half the rounded density, at least 1. Density 3.0 gives 3/2 = 1, density
            // 4.0 gives 2, and density 0.75 rounds to 1, gives 0 and is raised to 1.
            val radius = max(Screen.density().roundToInt() / 2, 1)
            // Blurs the bitmap in place with two iterations; that same bitmap is then wrapped as
            // the drawable.
            IterativeBoxBlurPostProcessor(2, radius).process(screenShot)
            BitmapDrawable(activity.resources, screenShot)
        } else {
            ColorUtils.getDrawable(activity, R.drawable.vkim_swipe_background)!!
        }
    }

    /**
     * TO_RIGHT leaves for the other component, TO_LEFT marks the camera shown, and any other value
     * hides it and restores the stub. In every case the callback hears of the swipe after the
     * state has changed.
     */
    override fun onSwiped(swipe: ImSwipeVc.Swipe) {
        when (swipe) {
            ImSwipeVc.Swipe.TO_RIGHT -> exitWithTransition(R.anim.vkim_vk_activity_enter, R.anim.vkim_activity_fade_out)
            ImSwipeVc.Swipe.TO_LEFT -> {
                cameraShown = true
                cameraView.presenter?.onTextChanged("im")
            }
            else -> {
                cameraShown = false
                cameraView.presenter?.showStub("im")
            }
        }
        callback.onSwiped(swipe)
    }

    /**
     * Called by the camera. When finished, the swipe animates back, and the stub and cameraShown
     * are reset only once that animation ends; otherwise the controller resets at once.
     */
    override fun onFinish(finished: Boolean) {
        if (finished) {
            rootView.swipeController.resetAnimated {
                cameraView.presenter?.showStub("im")
                cameraShown = false
            }
        } else {
            rootView.swipeController.reset()
        }
    }

    override fun onSwipeProgress(swipe: ImSwipeVc.Swipe, progress: Float) {
        if (swipe == ImSwipeVc.Swipe.TO_RIGHT) {
            // Example with a 1080 px screen and dp(16) = 48: progress 200 puts the icon at 1080 -
            // 48 + 100 = 1132, so it moves at half the swipe speed.
            vkIconLayout?.translationX = Screen.width() - Screen.dp(16) + progress / 2
        } else {
            // The camera starts one screen width to the left and slides in with progress: progress
            // 1080 on a 1080 px screen gives 0, fully in view. This also builds the camera if it
            // does not exist yet.
            cameraView.translationX = -Screen.width() + progress
        }
        for (tooltipView in KeyboardPopup.getAll(activity)) {
            tooltipView.translationX = progress
        }
    }

    override fun onSwipeStart() {
        prepareForSwipe(activity)
    }

    /**
     * Restores the stub only if the camera was shown, then undoes prepareForSwipe.
     */
    override fun onSwipeReset() {
        if (cameraShown) {
            cameraView.presenter?.showStub("im")
            cameraShown = false
        }
        restoreAfterSwipe(activity)
    }

    /**
     * True means the press is consumed: it is swallowed during a swipe animation and passed to the
     * camera while it is shown. False leaves it to the activity.
     */
    fun onBackPressed(): Boolean {
        return when {
            rootView.swipeController.isAnimating -> true
            cameraShown -> {
                cameraView.onBackPressed()
                true
            }
            else -> false
        }
    }

    fun lockSwipe() {
        rootView.swipeController.swipeToLeft()
    }

    fun unlockSwipe() {
        rootView.swipeController.swipeToRight()
    }

    /**
     * Only when launchedFromIm does this move the task back with a slide-down transition and
     * return true; otherwise it returns false and leaves the activity as is.
     */
    fun finish(): Boolean {
        if (!launchedFromIm) return false

        activity.moveTaskToBack(true)
        activity.overridePendingTransition(R.anim.vkme_exit_noop, R.anim.vkme_enter_slide_down)
        return true
    }

    private fun getScreenshot(intent: Intent?) = intent?.getParcelableExtra<Bitmap>("screen_shot")

    private fun getRightColor(): Int {
        return if (launchedFromIm) {
            ColorUtils.getColor(activity, R.color.blue_600)
        } else {
            ColorUtils.getColor(activity, R.color.im_back_to_vk_gradient_start)
        }
    }

    private fun exitWithTransition(enterRes: Int, exitRes: Int) {
        // moveTaskToBack is tried only when launchedFromIm. If it is not tried, or it fails, the
        // VkLauncher component is started with NEW_TASK and REORDER_TO_FRONT. The transition is
        // applied in both cases.
        if (!launchedFromIm || !activity.moveTaskToBack(true)) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            intent.setComponent(VkLauncher.getVkComponent())
            activity.startActivity(intent)
        }
        activity.overridePendingTransition(enterRes, exitRes)
    }

    interface Callback {
        fun onSwiped(swipe: ImSwipeVc.Swipe)
        val isVkSwipeAllowed: Boolean
        val isCameraSwipeAllowed: Boolean
    }

    inner class VkClientBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // Only APP_RESUMED clears launchedFromIm. Both actions reapply the activity's current
            // intent after vkim_activity_animation_duration, so the panel changes after that
            // delay.
            if (intent?.action == "com.vk.im.ACTION_APP_RESUMED") {
                launchedFromIm = false
            }
            rootView.postDelayed({
                applyIntent(activity.intent)
            }, activity.resources.getInteger(R.integer.vkim_activity_animation_duration).toLong())
        }
    }
}
