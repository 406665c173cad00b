package com.vk.clips.interests.impl.v2.ui.controllers

import androidx.fragment.app.Fragment
import com.vk.clips.interests.impl.v2.ui.ClipsInterestsViewState.StepInfo
import xsna.AnimationExecutor
import xsna.StepAnimator

/**
 * Binds each step's info to the screen through its animators; once the screen reaches a new step
 * (after the animations queued for it), the callback gets the step's info.
 */
class ScreenStepController(
    private val fragment: Fragment,
    private val animators: List<StepAnimator>,
    private val executor: AnimationExecutor,
) {
    private var current: StepInfo? = null

    fun applyStep(info: StepInfo, onStepReached: (StepInfo) -> Unit) {
        if (fragment.view == null) return
        val previous = current
        current = info
        animators.forEach { it.animate(previous, info) }
        if (previous?.step() != info.step()) {
            executor.execute { onStepReached(info) }
        }
    }
}
