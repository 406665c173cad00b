/*
 * Drives the story entry of the attach screen. updateSwipeAnimation is fed swipe offsets, onTap
 * handles taps, and a click on the view also opens the camera; all three lead to openCamera.
 * openCamera asks for camera permissions and launches the story camera for the dialog named by the
 * peer_id argument, with request code 200. onActivityResult either sends the camera's result back
 * or calls dismissStory. isLaunchingCamera is set on each launch attempt and cleared only by
 * dismissStory; while it is set, the swipe handler starts no new launches. gesture records whether
 * a swipe or a tap started the flow, for the reports.
 */
package com.vk.attachpicker.fragment

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import bridges.sessionBridge
import com.vk.storycamera.builder.StoryCameraBuilder
import cameraconfig.CameraConfigProvider
import com.vk.attachpicker.AttachActivity
import com.vk.core.extensions.isFastClick
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.Screen
import com.vk.dto.stories.entities.StoryCameraMode
import com.vk.dto.stories.entities.StoryCameraTarget
import com.vk.permission.PermissionHelper
import com.vk.stories.StoryReporter
import layouthelpers.LayoutCallbacks
import navigation.FragmentLaunchers
import com.vk.im.R
import com.vk.core.util.AppContextHolder
import utils.ColorMixer
import utils.MathExt
import com.vk.extensions.inflate
import com.vk.extensions.onClick
import kotlin.math.min
import kotlin.math.sqrt

class StoryFragment : FragmentImpl() {

    companion object {

        /**
         * Resolved once from the application context when the class loads, so they do not follow
         * later configuration changes.
         */
        private val endColor = AppContextHolder.context.resources.getColor(R.color.story_circle_end)
        private val startColor = AppContextHolder.context.resources.getColor(R.color.story_circle_start)
    }

    private val handler = Handler(Looper.getMainLooper())

    private lateinit var secondImage: ImageView
    private lateinit var firstImage: ImageView
    private lateinit var circleDrawable: ShapeDrawable
    private var isTouching = false
    private var gesture: StoryReporter.Gesture = StoryReporter.Gesture.SWIPE
    private var peerId = 0L
    private var lastOffset = 0f
    private var isLaunchingCamera = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        peerId = requireArguments().getLong("peer_id", 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = container!!.inflate(R.layout.story_fragment, false)

        // Records, on the parent container, whether a finger is down or moving; returning false
        // lets the event continue as usual.
        container.setOnTouchListener { v, event ->
            isTouching = event.action == MotionEvent.ACTION_MOVE || event.action == MotionEvent.ACTION_DOWN
            false
        }

        circleDrawable = ShapeDrawable(OvalShape())
        circleDrawable.paint.color = endColor

        firstImage = view.findViewById(R.id.first_image)
        secondImage = view.findViewById(R.id.second_image)
        secondImage.background = circleDrawable

        view.onClick { openCamera() }

        view.applyPaddingOnLayout()

        return view
    }

    fun updateSwipeAnimation(offset: Float, width: Int): Boolean {
        view ?: return false

        // Scale runs from 3 at offset 0 to 1 at offset 1, so 0.5 gives 2. Alpha is (1 - offset) *
        // 4 capped at 1, so 0.9 gives 0.4.
        val scale = 3 - 2 * offset
        firstImage.scaleX = scale
        firstImage.scaleY = scale
        val translationX = (width / 2).toFloat()
        firstImage.translationX = translationX
        secondImage.translationX = translationX
        secondImage.alpha =  min(1f, (1 - offset) * 4) // Fully opaque up to 0.75
        secondImage.invalidate()

        // The mix weight is the square root of clamp(offset * 20 - 13): it is 0 up to offset 0.65,
        // 1 from 0.7 on, and about 0.71 at 0.675, so the color shifts quickly over that short
        // range.
        circleDrawable.paint.color = MathExt.clamp(
                offset * 20 - 13,
                0f,
                1f
        ).toDouble().let { sqrt(it) }.toFloat().let {
            ColorMixer.mix(startColor, endColor, it)
        }

        // A falling or unchanged offset counts as forward. lastOffset is updated before the launch
        // check, so the direction stays correct while a launch is pending.
        val forward = lastOffset - offset >= 0
        lastOffset = offset
        if (isLaunchingCamera) {
            return true
        }
        when {
            // Going forward below 0.65, a tap opens the camera only once the offset reaches
            // exactly 0. A swipe with the finger lifted schedules a launch 200 ms later and drops
            // any earlier scheduled one. A swipe that is still being touched falls through and
            // returns false.
            offset < 0.65f && forward -> {
                if (gesture == StoryReporter.Gesture.TAP) {
                    if (offset == 0f) {
                        openCamera()
                    }
                    return true
                }
                if (!isTouching) {
                    handler.removeCallbacksAndMessages(null)
                    handler.postDelayed({ openCamera() }, 200)
                    return true
                }
            }
            // Moving back toward higher offsets cancels a scheduled launch.
            !forward -> handler.removeCallbacksAndMessages(null)
        }
        return false
    }

    private fun openCamera() {
        // Rapid repeats are ignored. The flag is set before permissions are requested, so
        // updateSwipeAnimation returns early and schedules nothing in the meantime.
        if (isFastClick()) return
        isLaunchingCamera = true
        val permissions = PermissionHelper.getCameraPermissions()
        PermissionHelper.requestPermissions(
            activity,
            permissions,
            R.string.camera_permission_title,
            R.string.camera_permission_message,
            {
                activity?.let {
                    StoryReporter.reportMessagesStoryExperiment(
                        StoryReporter.Action.OPEN_CAMERA,
                        StoryReporter.AttachType.STORY,
                        gesture,
                        peerId
                    )
                    context ?: return@let
                    // Clips mode is removed from the available modes, and the camera's result
                    // returns to onActivityResult under request code 200.
                    StoryCameraBuilder("im", "dialog")
                            .setModes(CameraConfigProvider.getConfig().getAvailableModes().toMutableList().apply { if (contains(StoryCameraMode.CLIPS)) remove(StoryCameraMode.CLIPS) })
                            .setOwner(sessionBridge().currentUserId(), null, null)
                            .setTarget(StoryCameraTarget.IM)
                            .setDialog(peerId, false)
                            .launchForResult(FragmentLaunchers.fromFragment(this), 200)
                }
            },
            {
                // If permissions are denied, the launch flag is cleared and AttachActivity is told
                // the story was dismissed.
                dismissStory()
            }
        )
    }

    private fun dismissStory() {
        isLaunchingCamera = false
        (activity as AttachActivity?)?.onStoryDismissed()
    }

    fun onTap() {
        gesture = StoryReporter.Gesture.TAP
        openCamera()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("gesture", gesture)
        outState.putFloat("lastOffset", lastOffset)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            gesture = savedInstanceState.getSerializable("gesture") as? StoryReporter.Gesture ?: StoryReporter.Gesture.SWIPE
            lastOffset = savedInstanceState.getFloat("lastOffset")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops any scheduled camera launch so it cannot run after the view is gone.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            200 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        StoryReporter.reportMessagesStoryExperiment(StoryReporter.Action.SEND_MESSAGE, StoryReporter.AttachType.STORY, gesture, peerId)
                        finishWithResult(Activity.RESULT_OK, data)
                    }
                    else -> dismissStory()
                }
                // Resets to SWIPE after any result, so the next report defaults to a swipe.
                gesture = StoryReporter.Gesture.SWIPE
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        view?.applyPaddingOnLayout()
    }

    private fun View.applyPaddingOnLayout() {
        // Waits for layout so that height is known; it is also rerun on configuration changes.
        LayoutCallbacks.runAfterLayout(this, false) {
            applyPaddingForHeight()
        }
    }

    private fun View.applyPaddingForHeight() {
        // Top padding is half of (66% of the height minus 64 dp). For example, a height of 1000 px
        // at 2 px per dp gives (660 - 128) / 2 = 266 px.
        val horizontalHole = (height * 0.66).toInt() - Screen.dp(64)
        val extraSpace = horizontalHole / 2
        setPadding(0, extraSpace, 0, 0)
    }
}
