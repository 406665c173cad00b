/*
 * Shows an animated rhombus icon whose animation reflects how much of an active time window is
 * left. A time range from ConstructorInteractor, either at setup or when its listener reports a
 * save, feeds setActiveTimes. setActiveTimes then drives scheduleStatusUpdate and
 * updateStateFromProgress, which pick an AnimationState. applyState fetches a key-to-value map
 * once with getStatics, then looks up the state's key and hands the tqj.A result to showLottie. On
 * a failed fetch or lottie failure, observeNetwork waits for a network change and reapplies the
 * current state.
 */
package com.vk.clips.viewer.impl.feed.view.list.views

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.vk.api.generated.shortVideo.dto.ShortVideoGetStaticsResponseDto
import com.vk.core.extensions.isActive
import com.vk.core.extensions.withTimeout
import com.vk.core.utils.newtork.NetworkStateManager
import java.util.concurrent.TimeUnit
import xsna.ApiCalls
import xsna.ApiProvider
import xsna.ApiRequestFactory
import xsna.ConstructorInteractor
import xsna.DisposableDelegate
import xsna.IdRes
import xsna.LayoutRes
import xsna.ThreadUtils
import xsna.TimeRange
import xsna.ajx
import xsna.asj
import xsna.iqj
import xsna.p0w
import xsna.rrj
import xsna.sd0
import xsna.tqj

class ClipsConstructorIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val imageView: ImageView
    private val lottieView: LottieAnimationView

    private var constructorInteractor: ConstructorInteractor? = null

    /**
     * Holds the result of tqj.A for the latest looked-up key; applyState and release pass both
     * listeners to j and i on it before it is replaced.
     */
    private var lottieTask: asj<iqj>? = null

    /**
     * Window start and length in epoch milliseconds; a length of zero or less means no active
     * window.
     */
    private var startTimeMillis: Long = 0
    private var durationMillis: Long = 0
    private var state: AnimationState = AnimationState.WhiteRhombusState
    private var statusUpdateDisposable by DisposableDelegate()

    private var getStaticsDisposable by DisposableDelegate()

    private var networkDisposable by DisposableDelegate()

    /**
     * Filled from the first section of the getStatics response, keeping only items whose value is
     * non-null; stays empty until a fetch succeeds.
     */
    private var staticsMap: Map<String, String> = emptyMap()

    private val constructorSavedListener by lazy { ConstructorSavedListener() }

    /**
     * Captures state when it fires, so a late callback shows the most recently applied state.
     */
    private val lottieListener by lazy {
        rrj<iqj> { composition ->
            showLottie(composition, state)
        }
    }

    private val lottieFailureListener by lazy {
        rrj<Throwable> { observeNetwork() }
    }

    /**
     * The inflated layout must contain both ids; applying the initial white state here starts the
     * statics fetch.
     */
    init {
        LayoutInflater.from(context).inflate(LayoutRes.clips_constructor_icon_view, this)
        imageView = findViewById(IdRes.constructor_icon_image)
        lottieView = findViewById(IdRes.constructor_icon_lottie)

        lottieView.setImageAssetsFolder("/images/clips_constructor_icon")
        applyState(state)
    }

    /**
     * Fraction of the window still left, clamped to 0..1; for example start 1000, duration 10000
     * and now 4000 give 1 - 3000/10000 = 0.7.
     */
    private val remainingActiveProgress: Float
        get() = if (durationMillis > 0) {
            (1f - (System.currentTimeMillis() - startTimeMillis).toFloat() / durationMillis).coerceIn(0f, 1f)
        } else 0f

    /**
     * Moves the shared listener from any previous interactor to the new one, so saves are never
     * reported twice.
     */
    fun setConstructorInteractor(constructorInteractor: ConstructorInteractor) {
        this.constructorInteractor?.removeListener(constructorSavedListener)
        this.constructorInteractor = constructorInteractor
        constructorInteractor.addListener(constructorSavedListener)
        constructorInteractor.currentTimeRange()?.let {
            setActiveTimes(it.startTime, it.endTime)
        }
    }

    /**
     * An end at or before the start, including the 0/0 pair sent for a null range, falls back to
     * the white state.
     */
    fun setActiveTimes(startMillis: Long, endMillis: Long) {
        startTimeMillis = startMillis
        durationMillis = endMillis - startMillis

        if (durationMillis <= 0L) {
            applyState(AnimationState.WhiteRhombusState)
        } else {
            scheduleStatusUpdate()
        }
    }

    /**
     * Only the idle white state or an already playing shine may switch to shine; timed and colour
     * states are left untouched.
     */
    fun showShineIfIdle() {
        if (state != AnimationState.WhiteRhombusState && state != AnimationState.ShineRhombusState) return
        applyState(AnimationState.ShineRhombusState)
    }

    /**
     * Nulls all three subscription holders, passes both lottie listeners to j and i, and unhooks
     * from the interactor.
     */
    fun release() {
        this.statusUpdateDisposable = null
        this.getStaticsDisposable = null
        this.networkDisposable = null

        lottieTask?.j(lottieListener)
        lottieTask?.i(lottieFailureListener)

        constructorInteractor?.removeListener(constructorSavedListener)
    }

    /**
     * Records the state before any early return, so the statics callback can reapply it later.
     */
    private fun applyState(newState: AnimationState) {
        state = newState

        lottieTask?.j(lottieListener)
        lottieTask?.i(lottieFailureListener)

        // With no statics yet, this call only starts the fetch and returns; a second call while
        // the fetch is active does nothing beyond recording the state.
        if (staticsMap.isEmpty() && !getStaticsDisposable.isActive()) {
            getStaticsDisposable = ApiRequestFactory.create(
                ApiCalls.toRequest(ApiProvider.shortVideo().getStatics(listOf("recommendationConstructor")))
                    .setSilent(true)
            )
                .toObservable()
                .withTimeout(5000L, TimeUnit.MILLISECONDS)
                .N0()
                .T { response: ShortVideoGetStaticsResponseDto ->
                    response.sections.getOrNull(0)?.items?.mapNotNull { item ->
                        item.value?.let { value ->
                            item.key to value
                        }
                    }?.toMap(mutableMapOf()) ?: emptyMap()
                }
                .h0(p0w.a())
                .X(sd0.e())
                .E { staticsMap ->
                    this.staticsMap = staticsMap
                    // Reapplies whatever state is current by then, which may differ from the state
                    // that started the request.
                    applyState(state)
                    getStaticsDisposable = null
                }
                .B {
                    // A failed or timed-out fetch leaves staticsMap empty, so the next network
                    // change retries the fetch.
                    observeNetwork()
                    getStaticsDisposable = null
                }
                .subscribe()

            return
        }

        // A key missing from the map shows nothing new and keeps the previous animation.
        if (staticsMap.containsKey(state.key)) {
            lottieTask = tqj.A(context, staticsMap[state.key])

            (lottieTask)?.d(lottieListener)
            (lottieTask)?.c(lottieFailureListener)
        }
    }

    /**
     * Thresholds are strict, so 0.8 maps to TimeRhombus80 and exactly 0 maps to white; an
     * unchanged state is not reapplied.
     */
    fun updateStateFromProgress(progress: Float) {
        val newState = when {
            progress > 0.8f -> AnimationState.ColorRhombusState
            progress > 0.6f -> AnimationState.TimeRhombus80State
            progress > 0.4f -> AnimationState.TimeRhombus60State
            progress > 0.2f -> AnimationState.TimeRhombus40State
            progress > 0f -> AnimationState.TimeRhombus20State
            else -> AnimationState.WhiteRhombusState
        }

        if (newState != state) {
            applyState(newState)
        }
    }

    /**
     * The image view is hidden for good once any composition arrives; nothing here makes it
     * visible again.
     */
    fun showLottie(composition: iqj, animationState: AnimationState) {
        imageView.visibility = View.GONE
        lottieView.visibility = View.VISIBLE
        lottieView.setComposition(composition)
        lottieView.speed = animationState.speed

        // Only ShineRhombusState is non-looping, so it is the only state that returns to white
        // after one play.
        if (animationState.looping) {
            lottieView.repeatCount = LottieDrawable.INFINITE
            lottieView.B0()
        } else {
            lottieView.repeatCount = 0
            lottieView.e0(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    applyState(AnimationState.WhiteRhombusState)
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        lottieView.A0()
    }

    /**
     * Re-arms itself after each delay until progress reaches 0.
     */
    fun scheduleStatusUpdate() {
        val progress = remainingActiveProgress
        updateStateFromProgress(progress)

        if (progress > 0) {
            // Time left until the progress drops to the next 20% step
            val nextStepMillis = ((progress % 0.2f) * durationMillis).toLong()
            // For progress 0.7 and duration 10000 the delay is 0.1 × 10000 = 1000 ms, after which
            // progress 0.6 selects TimeRhombus60.
            statusUpdateDisposable =
                ajx.S(Unit)
                    .p(nextStepMillis, TimeUnit.MILLISECONDS)
                    .E { scheduleStatusUpdate() }
                    .X(sd0.e())
                    .h0(p0w.a())
                    .subscribe()
        }
    }

    /**
     * Guards against subscribing twice; any later failure while waiting shares this one retry.
     */
    fun observeNetwork() {
        if (networkDisposable.isActive()) {
            return
        }
        networkDisposable =
            NetworkStateManager.observeNetworkChanges()
                .q2(1)
                .x1(sd0.e()).subscribe {
                    applyState(state)
                    networkDisposable = null
                }
    }

    /**
     * Interactor callbacks may arrive off the main thread, so the view update is posted to it.
     */
    private inner class ConstructorSavedListener : ConstructorInteractor.Listener {
        override fun onConstructorSaved(timeRange: TimeRange?) {
            ThreadUtils.runOnMainThread(
                { setActiveTimes(timeRange?.startTime ?: 0L, timeRange?.endTime ?: 0L) }
            )
        }
    }

    /**
     * Each key must match a key in staticsMap for that state to show anything; speed and looping
     * are applied by showLottie.
     */
    sealed class AnimationState(
        val key: String,
        val speed: Float,
        val looping: Boolean,
    ) {
        object WhiteRhombusState : AnimationState("white_rhombus_animation", 1f, true)
        object ColorRhombusState : AnimationState("color_rhombus_animation", 0.5f, true)
        object ShineRhombusState : AnimationState("color_shine_rhombus_animation", 0.8f, false)
        object TimeRhombus20State : AnimationState("color_time_rhombus_animation_20_percent", 0.7f, true)
        object TimeRhombus40State : AnimationState("color_time_rhombus_animation_40_percent", 0.7f, true)
        object TimeRhombus60State : AnimationState("color_time_rhombus_animation_60_percent", 0.7f, true)
        object TimeRhombus80State : AnimationState("color_time_rhombus_animation_80_percent", 0.7f, true)
    }

    companion object

}
