/*
 * Renders the call's primary control buttons, turning each state from a bound
 * PrimaryButtonsFeature into visibility, activation, alpha, content descriptions and an avatar
 * image, and turning taps back into PrimaryButtonsEvent dispatches. bindFeatures must run before
 * most clicks do anything, because those handlers go through the nullable controller. While the
 * speaker is enabled, a 100 ms interval feeds the current sound level into the speaker drawable.
 * That interval stops when the speaker turns off or the view detaches. When a scroll delegate is
 * set, upward drags are intercepted and the buffered touches are replayed to that delegate.
 */
package com.vk.voip.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.vk.core.concurrent.AppSchedulers
import com.vk.extensions.onClick
import com.vk.extensions.setVisible
import com.vk.imageloader.ImageScreenSize
import com.vk.imageloader.view.VKImageView
import com.vk.log.L
import com.vk.voip.VoipViewModel
import com.vk.voip.ui.call_view.buttons.PrimaryButtonsEvent
import com.vk.voip.ui.call_view.buttons.PrimaryButtonsFeature
import com.vk.voip.ui.call_view.buttons.PrimaryButtonsFeatureState
import com.vk.voip.ui.menu.feature.MenuFeature
import com.vk.voip.ui.onboarding.OnboardingAction
import com.vk.voip.ui.onboarding.features.FeatureId
import com.vk.im.R
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import xsna.ContextColors
import xsna.Dimens
import shared.GestureDetectorWrapper
import shared.ImageTint
import shared.RotatableViewsProvider
import shared.ShowHideAnimator
import shared.SimpleGestureListener
import shared.SpeakerLevelDrawable
import shared.ViewAnimations
import shared.subscribeBy
import xsna.ThemedContextWrapper

class PrimaryButtonsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), RotatableViewsProvider {

    /**
     * The speaker button's image. Its icon color switches between activeValue and idleValue, and
     * its level is driven by the timer while the speaker is on.
     */
    private val progressDrawable = SpeakerLevelDrawable(context)
    /**
     * Resolved once from theme attributes at construction: idleValue colors the icon when the
     * speaker is off, activeValue when it is on, and raisedValue is the level color.
     */
    private val idleValue = ContextColors.resolve(context, R.attr.voip_speaker_idle_color)
    private val activeValue = ContextColors.resolve(context, R.attr.voip_speaker_active_color)
    private val raisedValue = ContextColors.resolve(context, R.attr.voip_speaker_level_color)
    /**
     * Resolved on first use, which is the Default or Placeholder avatar branch.
     */
    private val whiteColor by lazy { ContextColors.resolve(context, R.attr.voip_white_color) }

    private var timerSubscription: Disposable? = null
    /**
     * A cold interval that emits at once and then every 100 ms. Each subscription gets its own
     * ticking, so startTimer disposes the previous one first.
     */
    private val timerFlow = Observable.interval(0L, 100L, TimeUnit.MILLISECONDS)

    private val ivEffects: ImageView
    private val ivCamera: ImageView
    private val ivMic: ImageView
    private val ivSpeaker: ImageView
    private val ivScreenShare: ImageView
    private val ivHandRaise: ImageView
    private val ivEmoji: ImageView

    private val ivAvatar: VKImageView

    /**
     * Always empty. getViewsToRotate returns it, while the buttons are listed in
     * getAnimatedViewsToRotate.
     */
    private val viewsToRotate: List<View> = emptyList()

    /**
     * Makes showBottomButtons fade in only once per view instance.
     */
    private var isBottomShown = false
    private var buttonsController: PrimaryButtonsFeature? = null
    private var menuFeature: MenuFeature? = null

    /**
     * Shown or hidden by needPulse in each state, and cancelled on detach.
     */
    private val pulse: ShowHideAnimator

    init {
        // Inflating through the themed wrapper lets the layout's children pick up
        // voip_buttons_theme. This must happen before the findViewById calls below, or they would
        // find nothing.
        LayoutInflater.from(ThemedContextWrapper(context, R.style.voip_buttons_theme))
            .inflate(R.layout.voip_primary_buttons, this, true)
        ivEffects = findViewById(R.id.voip_effects_button)
        ivCamera = findViewById(R.id.voip_camera_button)
        ivMic = findViewById(R.id.voip_mic_button)
        ivSpeaker = findViewById(R.id.voip_speaker_button)
        ivScreenShare = findViewById(R.id.voip_screen_share_button)
        ivHandRaise = findViewById(R.id.voip_hand_raise_button)
        ivEmoji = findViewById(R.id.voip_emoji_button)
        ivAvatar = findViewById(R.id.voip_avatar_button)
        // Until the first state arrives, the speaker drawable looks as if the speaker were
        // enabled.
        progressDrawable.setIconColor(activeValue)
        progressDrawable.setLevelColor(raisedValue)
        progressDrawable.setAnimationDuration(250L)
        ivSpeaker.setImageDrawable(progressDrawable)
        // Must follow the view lookups because the click lambdas capture those button fields.
        setupClicks()
        pulse = ShowHideAnimator(this, AccelerateInterpolator())
    }

    fun showBottomButtons() {
        if (!isBottomShown) {
            // Fades the speaker and screen-share buttons from fully transparent to opaque.
            ViewAnimations.animateAlpha(0f, 1f, ivSpeaker, ivScreenShare)
            isBottomShown = true
        }
    }

    /**
     * Stores both features for the click handlers and subscribes to state. Each call adds another
     * subscription, and disposing it is left to the controller through addDisposable.
     */
    fun bindFeatures(menuFeature: MenuFeature, buttonsController: PrimaryButtonsFeature) {
        this.buttonsController = buttonsController
        this.menuFeature = menuFeature
        // distinctUntilChanged drops states equal to the last one. throttleLatest then passes at
        // most one state per 20 ms window, keeping the newest. observeOn moves delivery to the
        // main thread because updateButtonsState touches views. An error is only logged, and the
        // stream then ends with no further updates.
        val disposable = buttonsController.observeState()
            .distinctUntilChanged()
            .doOnNext { state -> L.debug(TAG, "State received: $state") }
            .throttleLatest(20L, TimeUnit.MILLISECONDS)
            .doOnNext { state ->
                L.debug(
                    TAG,
                    "State about to process: $state, current thread is ${Thread.currentThread().name}"
                )
            }
            .observeOn(AppSchedulers.mainThread())
            .subscribeBy(
                onError = { e ->
                    L.debug(
                        TAG,
                        "Error on state processing: $e, current thread is ${Thread.currentThread().name}"
                    )
                },
                onNext = ::updateButtonsState
            )
        buttonsController.addDisposable(disposable)
    }

    private fun setupClicks() {
        ivCamera.onClick {
            buttonsController?.let {
                it.dispatch(PrimaryButtonsEvent.CameraClick)
                // Adds 180 degrees to the current rotation over 500 ms, so taps accumulate, for
                // example 0 to 180 to 360. It only happens when a controller is bound.
                ViewAnimations.animateRotation(ivCamera.rotation + 180, 500L, ivCamera)
            }
        }
        ivMic.onClick { buttonsController?.dispatch(PrimaryButtonsEvent.MicClick) }
        ivSpeaker.onClick { buttonsController?.dispatch(PrimaryButtonsEvent.SpeakerClick) }
        ivAvatar.onClick {
            // Records the reactions feature as used for onboarding only if a menu feature is
            // bound. The reactions panel toggles either way.
            menuFeature?.onboarding()?.dispatch(OnboardingAction.FeatureUsed(FeatureId.REACTIONS))
            VoipViewModel.reactionsPanel().toggle()
        }
        ivEmoji.onClick { buttonsController?.dispatch(PrimaryButtonsEvent.EmojiClick) }
        ivScreenShare.onClick { buttonsController?.dispatch(PrimaryButtonsEvent.ScreenShareClick) }
        ivHandRaise.onClick { buttonsController?.dispatch(PrimaryButtonsEvent.HandRaiseClick) }
        ivEffects.onClick { buttonsController?.dispatch(PrimaryButtonsEvent.EffectsClick) }
    }

    private fun startTimer() {
        // Disposing first keeps repeated enabled-speaker states from stacking several tickers.
        timerSubscription?.dispose()
        timerSubscription = timerFlow
            .observeOn(AppSchedulers.mainThread())
            .subscribe {
                // The level is shown only with more than one member. With no call or a single
                // member the level is 0f, while with 2 members it is VoipViewModel.soundLevel().
                val participantsCount = VoipViewModel.currentCall()?.memberIds()?.size ?: 0
                val targetProgress = if (participantsCount > 1) {
                    VoipViewModel.soundLevel()
                } else {
                    0f
                }
                progressDrawable.setLevel(targetProgress, true)
            }
    }

    private fun stopTimer() {
        timerSubscription?.dispose()
    }

    /**
     * Order of application: pulse, avatar, mic (which also sets camera visibility), speaker,
     * effects, the emoji button's hand state, and finally screen-share and hand-raise visibility.
     */
    private fun updateButtonsState(state: PrimaryButtonsFeatureState) = with(state) {
        pulse.toggle(needPulse)
        applyAvatarState(avatarState)
        applyMicState(micState)
        applySpeakerState(speakerState)
        applyEffectsState(effectsState)
        // The emoji button's hand state is derived from several sub-states, so the whole state is
        // passed.
        applyHandState(localHandState(state))
        applyCameraState(needScreencast, needRaiseHand)
        L.debug(TAG, "State processing completed: $state, thread is ${Thread.currentThread().name}")
    }

    /**
     * Sets only the screen-share and hand-raise visibility. Camera visibility is set in
     * applyMicState.
     */
    private fun applyCameraState(needScreencast: Boolean, needRaiseHand: Boolean) {
        ivScreenShare.setVisible(needScreencast)
        ivHandRaise.setVisible(needRaiseHand)
    }

    private fun applyMicState(micState: PrimaryButtonsFeatureState.MicState) = with(micState) {
        // The camera button's visibility follows the mic state's isVisible. The mic's activated
        // flag is set to the opposite of isMicOn, while its alpha follows isActive separately.
        ivCamera.setVisible(isVisible)
        if (isMicOn) {
            ivMic.isActivated = false
            ivMic.contentDescription = context.getString(R.string.voip_mic_on_description)
        } else {
            ivMic.isActivated = true
            ivMic.contentDescription = context.getString(R.string.voip_mic_off_description)
        }
        // Alpha is 1 when active and 0.4 otherwise, independent of whether the mic is on.
        ivMic.alpha = alphaForEnableState(isActive)
    }

    private fun applyHandState(state: LocalHandState) {
        // When hidden, the button keeps its last image and description, because only the visible
        // branch updates them.
        ivEmoji.setVisible(state.isVisible)
        if (state.isVisible) {
            if (state.isRaised) {
                // A raised hand shows the tinted hand icon, and a lowered one shows the plain
                // icon.
                ImageTint.setTintedImage(ivEmoji, R.drawable.ic_hand, R.color.hand_raised_tint)
            } else {
                ivEmoji.setImageResource(R.drawable.ic_hand)
            }
            val contentDescriptionRes =
                when (state.isRaised) {
                    true -> R.string.voip_hand_raised_description // лапка поднята
                    false -> R.string.voip_hand_lowered_description // лапка опущена
                }
            ivEmoji.contentDescription = context.getString(contentDescriptionRes)
        }
    }

    private fun applyEffectsState(
        effectsState: PrimaryButtonsFeatureState.EffectsState
    ) = with(effectsState) {
        ivEffects.setVisible(isVisible)
        // Activation and description both follow isActive, while visibility follows isVisible.
        ivEffects.isActivated = isActive
        ivEffects.contentDescription = context.getString(
            if (isActive) R.string.voip_effects_on_description else R.string.voip_effects_off_description
        )
    }

    private fun applySpeakerState(
        speakerState: PrimaryButtonsFeatureState.SpeakerState
    ) = with(speakerState) {
        // Alpha reflects isActive regardless of whether the speaker is enabled.
        ivSpeaker.alpha = alphaForEnableState(isActive)
        if (isSpeakerEnabled) {
            progressDrawable.setIconColor(activeValue)
            ivSpeaker.isActivated = false
            ivSpeaker.contentDescription = context.getString(R.string.voip_speaker_on_description)
            // Called for every state with the speaker enabled, which restarts the interval with an
            // immediate tick.
            startTimer()
        } else {
            // Stops ticking before resetting the level, so no later tick replaces the -1 level.
            stopTimer()
            progressDrawable.setIconColor(idleValue)
            progressDrawable.setLevel(-1.0f)
            ivSpeaker.isActivated = true
            ivSpeaker.contentDescription = context.getString(R.string.voip_speaker_off_description)
        }
    }

    /**
     * Default and Placeholder are matched by equality, and Image by type because it carries an
     * avatar and isHidden. Default gets 16dp padding, a white tint, the user placeholder and the
     * plain background. Placeholder gets the same padding and tint with the active background.
     * Image gets 12dp padding and no tint, with the active background when hidden.
     */
    private fun applyAvatarState(
        avatarState: PrimaryButtonsFeatureState.AvatarState
    ) = with(avatarState) {
        ivAvatar.setVisible(isVisible)
        val avatarType = type
        when {
            avatarType == PrimaryButtonsFeatureState.AvatarType.Default -> {
                ivAvatar.setBackgroundResource(R.drawable.bg_primary_button)
                ivAvatar.setColorFilter(whiteColor)
                ivAvatar.setImageResource(R.drawable.ic_user_placeholder)
                val avatarPadding = Dimens.dp(16)
                ivAvatar.setPadding(avatarPadding, avatarPadding, avatarPadding, avatarPadding)
            }

            avatarType == PrimaryButtonsFeatureState.AvatarType.Placeholder -> {
                ivAvatar.setBackgroundResource(R.drawable.bg_primary_button_active)
                ivAvatar.setColorFilter(whiteColor)
                val avatarPadding = Dimens.dp(16)
                ivAvatar.setPadding(avatarPadding, avatarPadding, avatarPadding, avatarPadding)
                ivAvatar.setImageResource(R.drawable.ic_avatar_placeholder)
            }

            avatarType is PrimaryButtonsFeatureState.AvatarType.Image -> {
                val avatarPadding = Dimens.dp(12)
                ivAvatar.setPadding(avatarPadding, avatarPadding, avatarPadding, avatarPadding)
                ivAvatar.setBackgroundResource(
                    when {
                        avatarType.isHidden -> R.drawable.bg_primary_button_active
                        else -> R.drawable.bg_primary_button
                    }
                )
                // Clears the white filter left by an earlier Default or Placeholder state, so the
                // photo is not tinted.
                ivAvatar.clearColorFilter()
                // Picks the avatar image sized for 32dp. If none exists, the user placeholder is
                // shown instead.
                val photoUrl =
                    avatarType.avatar.toAvatarShape().imageForWidth(ImageScreenSize.SIZE_32DP.width())
                if (photoUrl != null) {
                    ivAvatar.load(photoUrl.url, ImageScreenSize.SIZE_32DP)
                } else {
                    ivAvatar.setImageResource(R.drawable.ic_user_placeholder)
                }
            }
        }
    }

    /**
     * Visible when the hand raise is active or the speaker or mic is inactive, and only while the
     * avatar is hidden. For example, with the avatar hidden, the mic inactive and the rest active,
     * it is visible, but any visible avatar hides it. isRaised comes from
     * handRaiseState.isVisible.
     */
    private fun localHandState(
        state: PrimaryButtonsFeatureState
    ): LocalHandState {
        with(state) {
            val isVisible =
                (handRaiseState.isActive || !speakerState.isActive || !micState.isActive) && !avatarState.isVisible
            return LocalHandState(
                isVisible = isVisible,
                isRaised = handRaiseState.isVisible
            )
        }
    }

    /**
     * All eight buttons, which the rotation provider animates together.
     */
    override fun getAnimatedViewsToRotate(): List<View> = listOf(
        ivEffects,
        ivAvatar,
        ivCamera,
        ivMic,
        ivSpeaker,
        ivScreenShare,
        ivEmoji,
        ivHandRaise,
    )

    override fun getViewsToRotate(): List<View> = viewsToRotate

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the pulse animation and the level ticker so neither keeps running after detach.
        pulse.cancel()
        stopTimer()
    }

    // Реплеит все родительские тачи, которые перехватил, через scrollDelegate
    private var scrollDelegate: View? = null
    /**
     * Set by the gesture listener. A positive distanceY means the finger moved up since the last
     * scroll callback.
     */
    private var isScrollingUp = false
    /**
     * Whether the buffered touches have already been replayed for the current gesture.
     */
    private var hasDispatched = false
    /**
     * Down time of the current gesture, reused for every replayed event.
     */
    private var downTime = 0L

    private class TouchPoint(
        val action: Int,
        val x: Float,
        val y: Float,
        val eventTime: Long
    )

    /**
     * DOWN and MOVE points of the current gesture in screen coordinates. The list is cleared on
     * DOWN and on UP.
     */
    private val pendingTouches = mutableListOf<TouchPoint>()

    private val gestureListener = object : SimpleGestureListener {
        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent?,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            isScrollingUp = distanceY > 0f
            return isScrollingUp
        }
    }

    private val gestureDetector = GestureDetectorWrapper(context, gestureListener)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Without a delegate, no touches are buffered and interception is the default.
        if (scrollDelegate == null) return super.onInterceptTouchEvent(ev)

        // Resets per-gesture state at the start of every new gesture.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            downTime = ev.downTime
            pendingTouches.clear()
            hasDispatched = false
            isScrollingUp = false
        }

        // Fed before the decision below so onScroll can set isScrollingUp from this same event.
        gestureDetector.onTouchEvent(ev)

        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Raw screen coordinates are stored and later replayed unchanged to the delegate.
                pendingTouches.add(TouchPoint(ev.actionMasked, ev.rawX, ev.rawY, ev.eventTime))
            }

            MotionEvent.ACTION_MOVE -> {
                pendingTouches.add(TouchPoint(ev.actionMasked, ev.rawX, ev.rawY, ev.eventTime))
            }

            MotionEvent.ACTION_UP -> {
                pendingTouches.clear()
            }
        }

        // Once this returns true, later events of the gesture reach onTouchEvent instead of the
        // children.
        if (isScrollingUp) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val delegate = scrollDelegate
        // The first intercepted event triggers a replay of the buffered points rather than being
        // forwarded itself. Later events go straight to the delegate, and false is returned in
        // both cases.
        if (delegate != null && isScrollingUp) {
            if (!hasDispatched) {
                hasDispatched = true
                replayPendingTouches(delegate)
            } else {
                delegate.dispatchTouchEvent(event)
            }
            return false
        }
        return super.onTouchEvent(event)
    }

    private fun replayPendingTouches(delegate: View) {
        for (touch in pendingTouches) {
            // Each replayed event shares the gesture's downTime and carries meta state 0.
            val event = MotionEvent.obtain(
                downTime,
                touch.eventTime,
                touch.action,
                touch.x,
                touch.y,
                0
            )
            delegate.dispatchTouchEvent(event)
        }
        pendingTouches.clear()
    }

    /**
     * Passing null turns off the upward-scroll interception.
     */
    fun setScrollDelegate(view: View?) {
        scrollDelegate = view
    }

    private fun alphaForEnableState(isEnabled: Boolean) = if (isEnabled) 1f else 0.4f

    /**
     * Derived in localHandState and consumed only by applyHandState.
     */
    private data class LocalHandState(
        val isVisible: Boolean,
        val isRaised: Boolean
    )

    companion object {

        /**
         * Tag for the debug logs of the state pipeline.
         */
        private const val TAG = "PrimaryButtonsView"
    }
}
