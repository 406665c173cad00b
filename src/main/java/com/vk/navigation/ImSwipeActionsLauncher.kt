/*
 * Couples the messenger activity's root swipe container with two side panels. Swiping left reveals
 * a camera that is created lazily. Swiping right either finishes a standalone messenger screen or
 * starts the main client activity. The launcher registers itself as the swipe controller's
 * listener during construction, supplies both side views on demand, and recolors the system bars
 * as a swipe starts, completes or is cancelled. Activity results and permission results reach the
 * camera only once it has been built. Lifecycle calls are passed on only while it is shown. A
 * broadcast receiver and a client-availability stream update the flags that gate the right swipe
 * and choose its background.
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
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor
import com.vk.bridges.AuthBridgeProvider
import com.vk.cameraui.BaseCameraUIView
import com.vk.cameraui.CameraUI
import com.vk.core.extensions.addLifecycleListener
import com.vk.core.extensions.applyTranslucentStatusBar
import com.vk.core.extensions.disposeWith
import com.vk.core.extensions.registerLifecycleReceiver
import com.vk.core.extensions.setLightStatusBar
import com.vk.core.ui.themes.ThemeUtils
import com.vk.core.util.ContextUtils
import com.vk.core.util.IntentUtils
import com.vk.core.util.Screen
import com.vk.extensions.restoreStatusBarColor
import com.vk.extensions.setVisible
import com.vk.im.R
import com.vk.im.engine.models.camera.CameraState
import com.vk.im.ui.ImUiPrefs
import com.vk.im.ui.components.AppComponents
import com.vk.im.ui.views.SwipeVc
import com.vk.lifecycle.ActivityLifecycleListener
import com.vk.stickers.keyboard.KeyboardPopup
import com.syvitix.android.im.bridge.contentprovider.ImCompanionHelper
import kotlin.math.roundToInt

class ImSwipeActionsLauncher(private val activity: Activity, private val callback: Callback) : CameraUI.Listener, SwipeVc.Listener {

    private val rootView = activity.findViewById<ImRootView>(R.id.fragment_wrapper)
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The lazy holder is kept as its own field so the forwarding methods can call isInitialized;
     * cameraView below delegates to it.
     */
    private val cameraViewLazy = lazy { createCamera() }
    private val receiver = VkClientBroadcastReceiver()

    /**
     * True when the launching intent's action is in imActions. This flag picks
     * finish-versus-launch on a right swipe, the blurred background and the exit animation. The
     * receiver clears it when the app-resumed broadcast arrives.
     */
    private var isStandaloneIm = false
    private var cameraActive = false
    private var intent = activity.intent
    private var hasVkClient = false
    private var swipeView: View? = null
    private var vkIconView: View? = null

    // Intent actions that open the messenger as a standalone screen
    private val imActions = setOf("com.vk.im.ACTION_CHAT", "com.vk.im.ACTION_DIALOGS")

    /**
     * Property initializers run in declaration order before this block, so rootView and imActions
     * are already set when they are used here.
     */
    init {
        rootView.swipeVc.addListener(this)
        isStandaloneIm = imActions.contains(intent.action)
        refreshLayout()
        subscribeToEvents()
    }

    fun isCameraActive() = cameraActive

    fun getCameraView2(): BaseCameraUIView = cameraView

    /**
     * The new intent may carry a different action or screenshot extra, so both the flag and the
     * background are recomputed.
     */
    fun onNewIntent(intent: Intent) {
        this.intent = intent
        this.isStandaloneIm = imActions.contains(this.intent.action)
        refreshLayout()
    }

    /**
     * Each forwarding method checks isInitialized first, so a result arriving before any swipe
     * does not build the camera just to deliver it.
     */
    fun forwardActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (cameraViewLazy.isInitialized()) {
            cameraView.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun forwardPermissionsGranted(requestCode: Int, permissions: List<String>) {
        if (cameraViewLazy.isInitialized()) {
            cameraView.onPermissionsGranted(requestCode, permissions)
        }
    }

    fun forwardPermissionsDenied(requestCode: Int, permissions: List<String>) {
        if (cameraViewLazy.isInitialized()) {
            cameraView.onPermissionsDenied(requestCode, permissions)
        }
    }

    fun forwardRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (cameraViewLazy.isInitialized()) {
            cameraView.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * The swipe controller gets the first chance to consume back. If it does not and the camera is
     * shown, the camera handles back and the press counts as consumed. Returning false leaves back
     * to the activity.
     */
    fun handleBackPress(): Boolean {
        return when {
            rootView.swipeVc.onBackPressed() -> true
            cameraActive -> {
                cameraView.onBackPressed()
                true
            }
            else -> false
        }
    }

    fun blockSwipe() {
        rootView.swipeVc.block()
    }

    fun unblockSwipe() {
        rootView.swipeVc.unblock()
    }

    private val cameraView by cameraViewLazy

    override fun getRightView(): View = getSwipeView()

    /**
     * The right panel is offered only when the client is reported present, the camera is not shown
     * and the callback allows it.
     */
    override fun isRightSwipeEnabled(): Boolean {
        return hasVkClient && !cameraActive && callback.isCameraAllowed()
    }

    override fun getLeftView(): View = getCameraView2()

    override fun isSwipeEnabled(): Boolean = callback.isSwipeEnabled()

    /**
     * Reading cameraView here creates the camera if it does not exist yet.
     */
    override fun isSwipeBlocked(): Boolean = cameraView.isBusy()

    /**
     * On error the flag is cleared and the presenter told only after the reset animation ends.
     * Without an error the position snaps back and cameraActive is left unchanged here.
     */
    override fun closeCamera(error: Boolean) {
        if (error) {
            rootView.swipeVc.animateReset {
                cameraView.presenter?.onHidden("im")
                cameraActive = false
            }
        } else {
            rootView.swipeVc.resetPosition()
        }
    }

    /**
     * The status bar turns translucent for the drag. onSwiped or onSwipeCancel later sets the
     * final colors.
     */
    override fun onSwipeStart() {
        activity.applyTranslucentStatusBar()
        ThemeUtils.applySystemBars(activity)
    }

    override fun onSwipeCancel() {
        if (cameraActive) {
            cameraView.presenter?.onHidden("im")
            cameraActive = false
        }
        activity.restoreStatusBarColor()
        ThemeUtils.applySystemBars(activity)
    }

    /**
     * Local state and bar colors are settled first; the callback at the end is told the direction
     * afterwards.
     */
    override fun onSwiped(direction: SwipeVc.Swipe) {
        when (direction) {
            SwipeVc.Swipe.TO_RIGHT -> {
                if (isStandaloneIm) {
                    activity.finish()
                    activity.overridePendingTransition(R.anim.vkim_vk_activity_enter, R.anim.vkim_activity_fade_out)
                } else {
                    launchVkClient(R.anim.vkim_vk_activity_enter, R.anim.vkim_activity_fade_out)
                }
            }
            SwipeVc.Swipe.TO_LEFT -> {
                cameraActive = true
                cameraView.presenter?.onShown("im", "im")
                activity.window.statusBarColor = Color.BLACK
                activity.window.setLightStatusBar(false)
                activity.window.navigationBarColor = Color.BLACK
                ThemeUtils.applyDarkSystemBars(activity)
            }
            else -> {
                // Any other direction is treated as a return to the center: the camera is hidden
                // and the normal bar colors come back.
                cameraActive = false
                cameraView.presenter?.onHidden("im")
                activity.restoreStatusBarColor()
                ThemeUtils.applySystemBars(activity)
            }
        }
        callback.onSwipe(direction)
    }

    /**
     * The VK icon moves at half the finger's pace. With a 1080 px screen where 16dp is 48 px,
     * offset 0 puts it at 1032, and offset -200 puts it at 932. The camera follows one-to-one from
     * -1080, so offset 1080 brings it to 0.
     */
    override fun onSwipeProgress(swipe: SwipeVc.Swipe, offset: Float) {
        if (swipe == SwipeVc.Swipe.TO_RIGHT) {
            vkIconView?.translationX = Screen.width() - Screen.dp(16) + offset / 2
        } else {
            cameraView.translationX = -Screen.width() + offset
        }

        // Open keyboard popups shift by the same offset so they move along with the content.
        KeyboardPopup.getAll(activity).forEach { it.translationX = offset }
    }

    /**
     * Starts the main activity with a view action and applies the given transition to that start.
     */
    private fun launchVkClient(enterAnim: Int, exitAnim: Int) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.component = AppComponents.mainActivity()
        IntentUtils.prepareIntent(activity, intent)
        activity.startActivity(intent)
        activity.overridePendingTransition(enterAnim, exitAnim)
    }

    private fun subscribeToEvents() {
        // The subscription is disposed together with the activity.
        ImCompanionHelper.observeHasVkClient().subscribe {
            hasVkClient = it
        }.disposeWith(activity)

        activity.registerLifecycleReceiver(receiver, IntentFilter().apply {
            addAction("com.vk.im.ACTION_APP_RESUMED")
            addAction("com.vk.im.ACTION_APP_UI_DESTROYED")
        })

        activity.addLifecycleListener(object : ActivityLifecycleListener {

            // Removing pending callbacks drops any delayed refreshLayout posted by the receiver,
            // so it cannot run after destroy.
            override fun onDestroy() {
                mainHandler.removeCallbacksAndMessages(null)
                if (isCameraActive()) cameraView.onActivityDestroy()
            }

            override fun onPause() {
                if (isCameraActive()) cameraView.onActivityPause()
            }

            // When the camera is not shown, a return to the foreground puts the swipe back at its
            // resting position.
            override fun onResume() {
                when {
                    isCameraActive() -> cameraView.onActivityResume()
                    else -> rootView.swipeVc.resetPosition()
                }
            }

            override fun onStart() {
                when {
                    isCameraActive() -> cameraView.onActivityStart()
                    else -> rootView.swipeVc.resetPosition()
                }
            }

            override fun onStop() {
                if (isCameraActive()) {
                    cameraView.onActivityStop()
                }
            }

        })

    }

    private fun refreshLayout() {
        rootView.setRightColor(getAccentColor())
        rootView.setLeftColor(Color.BLACK)
        applyBackground(intent)
    }

    /**
     * The view is inflated once. applyBackground is called again after vkIconView is found because
     * any earlier call found both views null and left them unchanged.
     */
    private fun getSwipeView(): View {
        if (swipeView == null) {
            swipeView = LayoutInflater.from(activity).inflate(R.layout.im_swipe_to_vk_layout, null, false)
            vkIconView = swipeView?.findViewById(R.id.im_vk_icon_layout)
            applyBackground(intent)
        }
        return swipeView!!
    }

    /**
     * The camera is created hidden and its presenter is told so at once. The initial mode comes
     * from the saved camera state, and any value other than video, photo or story starts in photo.
     */
    private fun createCamera(): BaseCameraUIView {
        return CameraUI.create(activity,
                true,
                false,
                AuthBridgeProvider.get().currentUserId(),
                AuthBridgeProvider.get().currentUser()?.displayName(),
                AuthBridgeProvider.get().currentUser()?.avatarUrl(),
                "",
                null,
                false,
                listener = this,
                initialState = when (ImUiPrefs.getCameraState()) {
                    CameraState.VIDEO -> CameraUI.States.VIDEO
                    CameraState.PHOTO -> CameraUI.States.PHOTO
                    CameraState.STORY -> CameraUI.States.STORY
                    else -> CameraUI.States.PHOTO
                },
                clipsStyle = CameraUI.defaultClipsStyle(),
                maxCount = 1,
                ref = "im")
                .also { it.presenter?.onHidden("im") }
    }

    private fun getAccentColor(): Int {
        return ContextUtils.getColorCompat(activity, R.color.blue_400)
    }

    // A standalone launch shows a blurred screenshot of the previous screen behind the swipe
    private fun applyBackground(intent: Intent?) {
        // The blurred screenshot is used only for a standalone launch that carries one. Every
        // other case gets the fixed drawable.
        val screenshot = getScreenShot(intent)
        val background = if (screenshot == null || !isStandaloneIm) {
            ContextUtils.getDrawableCompat(activity, R.drawable.vkim_swipe_background)!!
        } else {
            // Density is rounded and then halved: 3.0 gives 1, 4.0 gives 2, and 1.0 gives 0, which
            // is raised to 1. The same bitmap object is then wrapped as the drawable.
            val radius = (Screen.density().roundToInt() / 2).coerceAtLeast(1)
            IterativeBoxBlurPostProcessor(2, radius).process(screenshot)
            BitmapDrawable(activity.resources, screenshot)
        }
        // The icon is hidden exactly when the screenshot background is shown.
        vkIconView?.apply { this.setVisible(screenshot == null || !isStandaloneIm) }
        swipeView?.background = background
    }

    private fun getScreenShot(intent: Intent?): Bitmap? {
        // Returns null when the intent is null or has no such extra.
        return intent?.getParcelableExtra<Bitmap>("screen_shot")
    }

    fun playExitAnimation() {
        // A custom exit transition is used only for a standalone screen. Other cases keep the
        // default.
        if (isStandaloneIm) {
            activity.overridePendingTransition(0, R.anim.vkme_enter_slide_down)
        }
    }

    /**
     * Supplied by the host: whether swiping is enabled at all, whether the camera is allowed, and
     * a notice of each completed swipe.
     */
    interface Callback {

        fun onSwipe(swipe: SwipeVc.Swipe)

        fun isSwipeEnabled(): Boolean

        fun isCameraAllowed(): Boolean
    }

    inner class VkClientBroadcastReceiver : BroadcastReceiver() {
        /**
         * Either registered action schedules a layout refresh 1000 ms later on the main thread.
         * The app-resumed action also ends standalone mode first, so the refresh switches to the
         * plain background.
         */
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent?.action == "com.vk.im.ACTION_APP_RESUMED") {
                isStandaloneIm = false
            }
            mainHandler.postDelayed({ refreshLayout() }, 1000)
        }
    }
}
