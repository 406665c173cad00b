package com.vk.clips.interests.impl.v2.ui

import com.vk.dto.common.Image
import xsna.StateProperty

/**
 * What the interests onboarding shows, as properties that the screen observes: one of the three
 * sub-states (content, loading, error) is set at a time, the others are null.
 */
class ClipsInterestsViewState {
    private val content = StateProperty<Content>()
    private val loading = StateProperty<Loading>()
    private val error = StateProperty<Error>()

    fun content(): StateProperty<Content> = content

    fun loading(): StateProperty<Loading> = loading

    fun error(): StateProperty<Error> = error

    /** The screen's steps, in the order the user goes through them. */
    enum class UIScreenStep {
        MAIN_CATEGORIES,
        NESTED_CATEGORIES,

        /** Finished without saving: the screen's content goes away before it closes. */
        FINISH_RESET_VIEW,

        /** Finished with the picks saved: the screen closes as it stands. */
        FINISH_KEEP_VIEW,
    }

    /**
     * One step: its items, how far the user has come (0..1), whether Next can be pressed and the
     * avatar shown above the list.
     */
    data class StepInfo(
        private val step: UIScreenStep,
        private val items: List<InterestItem>,
        private val progress: Float,
        private val nextEnabled: Boolean,
        private val avatar: Image?,
    ) {
        fun step(): UIScreenStep = step

        fun items(): List<InterestItem> = items

        fun progress(): Float = progress

        fun isNextEnabled(): Boolean = nextEnabled

        fun avatar(): Image? = avatar

        fun isFinish(): Boolean = step == UIScreenStep.FINISH_KEEP_VIEW || step == UIScreenStep.FINISH_RESET_VIEW
    }

    class Content(private val stepInfo: StepInfo) {
        fun stepInfo(): StepInfo = stepInfo
    }

    class Loading(avatar: Avatar) {
        private val avatar = StateProperty(avatar)

        fun avatar(): StateProperty<Avatar> = avatar
    }

    class Error(avatar: Avatar) {
        private val avatar = StateProperty(avatar)

        fun avatar(): StateProperty<Avatar> = avatar
    }

    data class Avatar(private val image: Image?, private val progress: Float) {
        fun image(): Image? = image

        fun progress(): Float = progress
    }
}
