/*
 * A feed clip's control panel with like, share and comments buttons. Clicks on its children arrive
 * at onClick, which routes them by view id to the presenter. bindVideo updates visibility,
 * accessibility text and counters for each bound video, and resets the share hint state when the
 * video's fullId changes. The share counter runs a sequence: playHintAnimation shows a hint once
 * per video, and its normal end starts a 3-second timer. When the timer fires, playLikeAnimation
 * swaps the hint back to the repost count. onVisibilityChanged pauses and resumes that timer, and
 * detachAnimations stops everything.
 */
package com.vk.clips.viewer.impl.feed.view.list.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.graphics.PointF
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import android.util.TypedValue.COMPLEX_UNIT_PX
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.vk.core.extensions.setBackgroundTintColor
import com.vk.core.extensions.setStartMargin
import com.vk.core.extensions.setTintColor
import com.vk.core.extensions.throttled
import com.vk.core.extensions.throttledFor
import com.vk.core.util.Screen
import com.vk.dto.common.VideoFile
import com.vk.extensions.attrColor
import com.vk.extensions.getGlobalAbsoluteBounds
import com.vk.extensions.isVisibleOld
import com.vk.im.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import xsna.AppSettings
import xsna.ClipFeedControlsContract
import xsna.ClipFeedControlsPresenter
import xsna.ControlsAnimationHelper
import xsna.CountAnimation
import xsna.DisposableDelegate
import xsna.findActivity
import xsna.findWithClick
import xsna.getAttrDimension
import xsna.getDrawableCompat
import xsna.toModifiedString

/**
 * Панель управления просмотром клипов: лайк, поделиться, комментировать
 */
class ClipFeedControlsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), View.OnClickListener, ClipFeedControlsContract {

    companion object {

        /**
         * Проверяем, нужно ли показывать кнопку commentsButton и её счётчик
         */
        fun shouldShowShare(video: VideoFile): Boolean {
            // Drives the comments button. It returns false for live videos; otherwise it returns
            // true when commenting is allowed or a positive comment count is not hidden by
            // settings. Example: canComment false, commentsCount 5, not hidden gives true.
            val hasShareCount = !AppSettings.get().isHidden() && video.commentsCount > 0
            return video.isLive.not() && (video.canComment || hasShareCount)
        }

    }

    override var presenter: ClipFeedControlsPresenter? = null

    override val view: View
        get() = this@ClipFeedControlsView

    override val viewContext: Context
        get() = context

    override val activity: Activity
        get() = findActivity()

    private val likeButton: ImageView
    private val likeAnimation: LottieAnimationView
    private val likeContainer: FrameLayout
    private val shareContainer: FrameLayout
    private val likeLabel: View
    private val countIcon: ImageView
    private val countText: TextView

    private val commentsButton: View
    private val commentCountText: TextView

    /**
     * Handle of the pending 3-second timer; startShareTimer treats a non-null value as a timer
     * already running.
     */
    private var disposableShareAnimationTimer: Disposable? by DisposableDelegate()
    private var video: VideoFile? = null

    /**
     * The counter animation currently playing; its listeners reset it to null on end or cancel.
     */
    private var shareAnimation: Animatable? = null
    /**
     * True from the start of the hint animation until playLikeAnimation runs; onVisibilityChanged
     * uses it to restart the timer when the view reappears.
     */
    private var shareAnimationActive = false
    private val clickDebounceMs = 1000L

    // ID последнего привязанного видео для определения смены
    private var lastVideoKey: String = ""

    // Флаг видимости подсказки "Нажми, чтобы поделиться"
    private var hintVisible = true

    private val animationHelper: ControlsAnimationHelper

    init {
        // Inflates with attachToRoot true, so the children exist inside this FrameLayout before
        // the lookups below.
        LayoutInflater.from(context).inflate(R.layout.clip_feed_controls, this, true)
        likeButton = findWithClick(R.id.clip_controls_like_button, throttled())
        likeAnimation = findWithClick(R.id.clip_controls_like_animation, throttled())
        likeContainer = findWithClick(R.id.clip_controls_like_container, throttled())
        // The share container and comments button get an explicit 1000 ms throttle, while the like
        // views use the throttled() default.
        shareContainer = findWithClick(R.id.clip_controls_share_container, throttledFor(1000L))
        likeLabel = findWithClick(R.id.clip_controls_like_label)
        countIcon = findWithClick(R.id.clip_controls_count_icon)
        countText = findWithClick(R.id.clip_controls_count_text)

        commentsButton = findWithClick(R.id.clip_controls_comments_button, throttledFor(1000L))
        commentCountText = findWithClick(R.id.clip_controls_comment_count_text)

        // The callbacks read presenter when they fire, so a presenter assigned after construction
        // still receives them.
        animationHelper = ControlsAnimationHelper(
            animationView = findWithClick(R.id.clip_controls_share_animation_view),
            animationLabel = findWithClick(R.id.clip_controls_share_animation_label),
            onAnimationStartCallback = { presenter?.onShareAnimationStart() },
            onAnimationEndCallback = { presenter?.onShareAnimationEnd() }
        )
    }

    /**
     * Подготавливаем объект к отображению
     */
    override fun bindVideo(video: VideoFile, runAnimations: Boolean) = with(this.video) {
        // Stored first so that a later playLikeAnimation reads the repost count of this video.
        this@ClipFeedControlsView.video = video
        // Определяем, изменилось ли видео (новый элемент в списке)
        val isNewVideo = lastVideoKey != video.fullId()
        // A different fullId restarts the hint cycle: the hint may play again, the active flag is
        // cleared and the pending timer handle is reset.
        if (isNewVideo) {
            hintVisible = true
            shareAnimationActive = false
            disposableShareAnimationTimer = null
        }
        lastVideoKey = video.fullId()

        // Лайк
        presenter?.onVideoBound(video)
        likeContainer.isVisibleOld(!video.isRestricted && video.canLike)
        likeContainer.contentDescription =
            likeContainer.context.getString(R.string.clip_controls_likes_description, video.likesCount)

        // Анимация "Поделиться"
        animationHelper.bind(video, runAnimations)

        // Кнопка "Поделиться"
        shareContainer.isVisibleOld(!video.isRestricted && video.canRepost)

        // Значение счётчика на кнопке "Поделиться"
        val shareCount = video.repostsCount.coerceAtLeast(0)
        // The counter is rewritten only while the hint has not played; rebinding the same video
        // afterwards leaves the counter as the animations set it.
        if (hintVisible) {
            shareContainer.contentDescription =
                resources.getQuantityString(R.plurals.clip_controls_share_count_description, shareCount, shareCount)
            // Counter text is shown only when runAnimations is true, and the same applies to the
            // comment count below.
            countText.isVisibleOld(runAnimations)
            countText.isAllCaps = true
            countText.setTextSize(COMPLEX_UNIT_PX, countText.context.getAttrDimension(R.attr.clip_controls_counter_text_size))
            countText.text = shareCount.toModifiedString()
            countIcon.setImageDrawable(context.getDrawableCompat(R.drawable.ic_clip_controls_share_counter))
        }

        // Комментарии
        val isVisible = shouldShowShare(video)
        commentsButton.isVisibleOld(isVisible)
        commentsButton.contentDescription =
            commentsButton.resources.getQuantityString(R.plurals.clip_controls_comments_count_description, video.commentsCount, video.commentsCount)
        commentCountText.isVisibleOld(isVisible && runAnimations)
        commentCountText.text = video.commentsCount.toModifiedString()
    }

    override fun setLikeActive(isActive: Boolean) {
        // The animation and label are visible only in the active state; the tint and background
        // tint pairs switch between active and inactive theme attributes.
        likeAnimation.isVisibleOld(isActive)
        likeLabel.isVisibleOld(isActive)
        if (isActive) {
            likeAnimation.setTintColor(attrColor(R.attr.clip_controls_like_active_tint))
            likeAnimation.setBackgroundTintColor(attrColor(R.attr.clip_controls_like_active_background_tint))
        } else {
            likeAnimation.setTintColor(attrColor(R.attr.clip_controls_like_inactive_tint))
            likeAnimation.setBackgroundTintColor(attrColor(R.attr.clip_controls_like_inactive_background_tint))
        }
    }

    override fun setShareEnabled(isEnabled: Boolean) {
        animationHelper.setEnabled(isEnabled)
    }

    override fun pause() {
        // не используется
    }

    override fun resume() {
        // не используется
    }

    override fun release() {
        // не используется
    }

    /**
     * Останавливаем анимации и таймер
     */
    fun detachAnimations() {
        // Cancels the helper's animation, stops any counter animation and drops the timer handle,
        // so no later timer tick can start playLikeAnimation.
        animationHelper.cancel()
        shareAnimation?.stop()
        shareAnimation = null
        disposableShareAnimationTimer = null
        super.onDetachedFromWindow()
    }

    /**
     * Возвращаем координаты иконки
     */
    fun getLikePosition(): PointF {
        val location = likeContainer.getGlobalAbsoluteBounds()
        // The Y value is shifted up by the status bar height; for example, a top of 300px with a
        // 24px status bar gives 276.
        return PointF(location.left, location.top - Screen.statusBarHeight(context))
    }

    /**
     * Возвращаем счётчик с анимацией
     */
    fun playLikeAnimation() {
        // Shows the bound video's repost count, clamped at 0, or 0 when no video is bound, with
        // the counter icon; isInitialized is true here and false for the hint.
        shareAnimation = CountAnimation(
            iconView = countIcon,
            textView = countText,
            count = (video?.repostsCount ?: 0).coerceAtLeast(0).toModifiedString(),
            textSize = Screen.sp(context.getAttrDimension(R.attr.clip_controls_counter_text_size)),
            isInitialized = true,
            iconId = R.drawable.ic_clip_controls_share_counter,
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    shareAnimation = null
                }

                override fun onAnimationCancel(animation: Animator) {
                    shareAnimation = null
                }
            }
        )
            .apply { start() }

        // Ends the hint cycle, so onVisibilityChanged no longer restarts the timer.
        shareAnimationActive = false
    }

    /**
     * Запускаем анимацию с иконкой "Поделиться"
     */
    fun playHintAnimation(onAnimationFinish: () -> Unit) {
        // Lets the hint play once per video until bindVideo sees a new fullId.
        if (!hintVisible) return
        hintVisible = false

        shareAnimation = CountAnimation(
            iconView = countIcon,
            textView = countText,
            count = context.getString(R.string.clip_controls_share_hint),
            isInitialized = false,
            iconId = R.drawable.ic_clip_controls_share_hint,
            listener = object : AnimatorListenerAdapter() {
                // Only a normal end reports completion and starts the timer; a cancel just clears
                // the reference, but shareAnimationActive stays true, so becoming visible again
                // still starts the timer.
                override fun onAnimationEnd(animation: Animator) {
                    onAnimationFinish()
                    shareAnimation = null
                    startShareTimer()
                }

                override fun onAnimationCancel(animation: Animator) {
                    shareAnimation = null
                }
            }
        )
            .apply { start() }

        shareAnimationActive = true
    }

    /**
     * Очищаем бэкграунд у кнопки и отключаем подсказку
     */
    fun clearShareBackground() {
        likeContainer.background = null
        animationHelper.setHintEnabled(false)
    }

    /**
     * Обрабатываем нажатия на кнопки
     */
    override fun onClick(view: View) {
        // With no presenter set, every click is ignored.
        presenter?.let {
            when (view.id) {
                likeButton.id -> it.onLikeButtonClick()
                likeAnimation.id -> it.onLikeAnimationClick()
                likeContainer.id -> it.onLikeContainerClick()
                shareContainer.id -> it.onShareClick()
                commentsButton.id -> it.onCommentsClick()
            }
        }
    }

    /**
     * Скрываем кнопку лайка и задаём отступ в начале
     */
    fun hideLikeIcon() {
        likeButton.isVisibleOld(false)
        // After the like button is hidden, a 16dp start margin is applied to the whole panel.
        setStartMargin(Screen.dp(16))
    }

    /**
     * Программно нажимаем на кнопку лайка
     */
    fun clickLikeButton() {
        // Runs the like button's own click listener, so the click goes through the same path as a
        // user tap.
        likeButton.callOnClick()
    }

    /**
     * Запускаем или останавливаем таймер для анимации с иконкой
     */
    fun onVisibilityChanged(isVisible: Boolean) {
        if (isVisible) {
            if (shareAnimationActive) {
                // Restarts the countdown only while the hint cycle is unfinished; when hidden, the
                // timer handle is dropped so it does not fire off-screen.
                startShareTimer()
            }
        } else {
            disposableShareAnimationTimer = null
        }
    }

    /**
     * Останавливаем анимацию с иконкой
     */
    fun stopHintAnimation() {
        animationHelper.stop()
    }

    /**
     * Запускаем таймер для анимации с иконкой
     */
    private fun startShareTimer() {
        // Prevents a second timer while one is pending.
        if (disposableShareAnimationTimer != null) return
        // Emits once after 3 seconds and is observed on the main thread, because playLikeAnimation
        // changes views.
        disposableShareAnimationTimer = Observable.timer(3, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                playLikeAnimation()
            }
    }

}
