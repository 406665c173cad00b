package xsna

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.interests.impl.v2.ui.ClipsInterestsViewState.StepInfo
import com.vk.clips.interests.impl.v2.ui.ClipsInterestsViewState.UIScreenStep
import com.vk.clips.interests.impl.v2.ui.avatar.AvatarWithStepProgress
import com.vk.clips.interests.impl.v2.ui.button.NextButton

/** Shows one part of the interests onboarding as it goes from step [from] (null at first) to [to]. */
interface StepAnimator {
    fun animate(from: StepInfo?, to: StepInfo)
}

/** Hands the step's tiles to the grid's adapter, after the animations queued before. */
class AdapterStepAnimator(
    private val adapter: InterestsAdapter?,
    private val executor: AnimationExecutor,
) : StepAnimator {
    override fun animate(from: StepInfo?, to: StepInfo) {
        val items = if (to.isFinish()) from?.items().orEmpty() else to.items()
        executor.execute { adapter?.submitList(items) }
    }
}

/**
 * The screen's content: it fades in at the first step, after [initialDelay], and fades out when
 * the onboarding finishes without keeping its view.
 */
class RootStepAnimator(
    private val initialDelay: Long,
    private val duration: Long,
    private val root: View,
    private val executor: AnimationExecutor,
) : StepAnimator {
    override fun animate(from: StepInfo?, to: StepInfo) {
        when {
            from == null -> {
                root.alpha = 0f
                executor.animate(ObjectAnimator.ofFloat(root, View.ALPHA, 0f, 1f).apply {
                    startDelay = initialDelay
                    duration = this@RootStepAnimator.duration
                })
            }
            to.step() == UIScreenStep.FINISH_RESET_VIEW && from.step() != to.step() ->
                executor.animate(ObjectAnimator.ofFloat(root, View.ALPHA, root.alpha, 0f).setDuration(duration))
        }
    }
}

/**
 * The Next button: enabled as the step allows; it rises into place at the first step and goes
 * down when the onboarding finishes.
 */
class NextButtonStepAnimator(
    private val initialDelay: Long,
    private val duration: Long,
    private val button: NextButton,
    private val executor: AnimationExecutor,
) : StepAnimator {
    override fun animate(from: StepInfo?, to: StepInfo) {
        button.isNextEnabled = to.isNextEnabled() && !to.isFinish()
        val offset = button.resources.displayMetrics.density * 96
        when {
            from == null -> {
                button.translationY = offset
                executor.animate(ObjectAnimator.ofFloat(button, View.TRANSLATION_Y, offset, 0f).apply {
                    startDelay = initialDelay
                    duration = this@NextButtonStepAnimator.duration
                })
            }
            to.isFinish() && !from.isFinish() ->
                executor.animate(ObjectAnimator.ofFloat(button, View.TRANSLATION_Y, button.translationY, offset).setDuration(duration))
        }
    }
}

/** The avatar: the step's picture at [size] pixels and its ring filled to the step's progress. */
class AvatarStepAnimator(
    private val avatar: AvatarWithStepProgress,
    private val size: Int,
    private val executor: AnimationExecutor,
) : StepAnimator {
    override fun animate(from: StepInfo?, to: StepInfo) {
        to.avatar()?.getSize(size)?.url?.let { avatar.setImage(it) }
        if (from?.progress() == to.progress()) return
        val animator: Animator = ValueAnimator.ofFloat(avatar.getProgress(), to.progress()).apply {
            duration = RING_DURATION
            addUpdateListener { avatar.setProgress(it.animatedValue as Float) }
        }
        executor.animate(AnimatorSet().apply { play(animator) })
    }

    private companion object {
        const val RING_DURATION = 300L
    }
}

/** The grid: back at its top when the step changes. */
class RecyclerStepAnimator(
    private val recycler: RecyclerView,
    private val executor: AnimationExecutor,
) : StepAnimator {
    override fun animate(from: StepInfo?, to: StepInfo) {
        if (from != null && from.step() != to.step()) {
            executor.execute { recycler.scrollToPosition(0) }
        }
    }
}
