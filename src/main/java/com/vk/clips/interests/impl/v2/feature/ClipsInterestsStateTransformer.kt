/*
 * Maps each phase to exactly one sub-state. Each branch clears the other two before setting its
 * own, so the screen sees only one of content, loading or error at a time.
 */
package com.vk.clips.interests.impl.v2.feature

import com.vk.clips.interests.impl.v2.ui.ClipsInterestsViewState
import com.vk.clips.interests.impl.v2.ui.ClipsInterestsViewState.UIScreenStep
import com.vk.clips.interests.impl.v2.ui.InterestsItemsMapper

/**
 * Sets the view state's properties from the feature's model: loading while the catalog loads or
 * the picks are saved, the error when either failed, else the current step.
 */
class ClipsInterestsStateTransformer(private val mapper: InterestsItemsMapper) {

    fun apply(model: InterestsModel, state: ClipsInterestsViewState) {
        val avatar = ClipsInterestsViewState.Avatar(model.avatar, progress(model.step))
        when (model.phase) {
            InterestsModel.Phase.IDLE, InterestsModel.Phase.LOADING, InterestsModel.Phase.SAVING -> {
                state.content().set(null)
                state.error().set(null)
                // An existing Loading is kept and only its avatar is updated. This way a late
                // avatar, or a step change during loading or saving, does not replace the whole
                // object; the error branch below does the same.
                val loading = state.loading().get()
                if (loading == null) state.loading().set(ClipsInterestsViewState.Loading(avatar)) else loading.avatar().set(avatar)
            }
            InterestsModel.Phase.LOAD_ERROR, InterestsModel.Phase.SAVE_ERROR -> {
                state.content().set(null)
                state.loading().set(null)
                val error = state.error().get()
                if (error == null) state.error().set(ClipsInterestsViewState.Error(avatar)) else error.avatar().set(avatar)
            }
            InterestsModel.Phase.CONTENT -> {
                state.loading().set(null)
                state.error().set(null)
                // Next is enabled on the main step only when picks() is non-empty, and is always
                // enabled on any other step. Progress follows the step; for example, the nested
                // step gives 2/3.
                val step = ClipsInterestsViewState.StepInfo(
                    model.step,
                    mapper.map(model.stepCategories(), model.selected),
                    progress(model.step),
                    model.step != UIScreenStep.MAIN_CATEGORIES || model.picks().isNotEmpty(),
                    model.avatar
                )
                // Content is rebuilt on every call, unlike loading and error.
                state.content().set(ClipsInterestsViewState.Content(step))
            }
        }
    }

    /** The avatar's ring: a third for each step reached. */
    private fun progress(step: UIScreenStep): Float = when (step) {
        // IDLE and LOADING start on MAIN_CATEGORIES, so the ring already shows a third before the
        // catalog arrives.
        UIScreenStep.MAIN_CATEGORIES -> 1f / 3
        UIScreenStep.NESTED_CATEGORIES -> 2f / 3
        UIScreenStep.FINISH_RESET_VIEW, UIScreenStep.FINISH_KEEP_VIEW -> 1f
    }
}
