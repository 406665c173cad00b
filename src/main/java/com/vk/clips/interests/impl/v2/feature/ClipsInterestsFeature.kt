package com.vk.clips.interests.impl.v2.feature

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.vk.clips.interests.impl.data.ClipsInterestsRepository
import com.vk.clips.interests.impl.data.InterestCategory
import com.vk.clips.interests.impl.v2.ui.ClipsInterestsFragmentIntent
import com.vk.clips.interests.impl.v2.ui.ClipsInterestsViewState
import com.vk.clips.interests.impl.v2.ui.ClipsInterestsViewState.UIScreenStep
import com.vk.dto.common.Image
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import shared.MviFeature
import xsna.AvatarSource
import xsna.ClipsInterestsSignal

/**
 * Where the onboarding stands: what it does now, the step, the catalog, the picked interests and
 * the user's avatar.
 */
data class InterestsModel(
    val phase: Phase = Phase.IDLE,
    val step: UIScreenStep = UIScreenStep.MAIN_CATEGORIES,
    val categories: List<InterestCategory> = emptyList(),
    val selected: Set<String> = emptySet(),
    val avatar: Image? = null,
) {
    enum class Phase { IDLE, LOADING, LOAD_ERROR, CONTENT, SAVING, SAVE_ERROR }

    /** The interests of the current step: the main ones, or those nested in the picked main ones. */
    fun stepCategories(): List<InterestCategory> = when (step) {
        UIScreenStep.MAIN_CATEGORIES -> categories.filter { it.parentId == null }
        UIScreenStep.NESTED_CATEGORIES -> nested()
        else -> emptyList()
    }

    fun nested(): List<InterestCategory> {
        val mains = categories.filter { it.parentId == null && it.id() in selected }.map { it.id() }.toSet()
        return categories.filter { it.parentId != null && it.parentId in mains }
    }

    /** What is saved: the picked main interests and the picked ones nested in them. */
    fun picks(): List<String> {
        val mains = categories.filter { it.parentId == null && it.id() in selected }.map { it.id() }
        return mains + nested().filter { it.id() in selected }.map { it.id() }
    }
}

/**
 * The clips interests onboarding: loads the catalog of interests (the user's saved ones picked),
 * takes the user's picks through the main categories and then the nested ones, and saves them.
 * Skip finishes without saving; Back goes back a step or, from the first one, closes the screen.
 */
class ClipsInterestsFeature(
    private val repository: ClipsInterestsRepository,
    private val avatarSource: AvatarSource,
    private val transformer: ClipsInterestsStateTransformer,
) : MviFeature<ClipsInterestsViewState, ClipsInterestsFragmentIntent> {

    private val viewState = ClipsInterestsViewState()
    private val signals = MutableLiveData<ClipsInterestsSignal>()
    private val stopAnimations = MutableLiveData<Unit>()
    private val disposables = CompositeDisposable()
    private var model = InterestsModel()

    init {
        transformer.apply(model, viewState)
    }

    fun model(): InterestsModel = model

    /** One-off events for the screen: Finish closes it without a result. */
    fun signals(): LiveData<ClipsInterestsSignal> = signals

    /** Fired when the running item animations are to stop: the step went back or the screen closes. */
    fun stopAnimationEvents(): LiveData<Unit> = stopAnimations

    override fun viewStates(): Observable<ClipsInterestsViewState> = Observable.just(viewState)

    override fun accept(action: ClipsInterestsFragmentIntent) {
        when (action) {
            ClipsInterestsFragmentIntent.Resume -> if (model.phase == InterestsModel.Phase.IDLE) load()
            ClipsInterestsFragmentIntent.Retry -> when (model.phase) {
                InterestsModel.Phase.LOAD_ERROR -> load()
                InterestsModel.Phase.SAVE_ERROR -> save()
                else -> Unit
            }
            is ClipsInterestsFragmentIntent.SelectInterest -> select(action.id)
            ClipsInterestsFragmentIntent.Next -> next()
            ClipsInterestsFragmentIntent.Skip -> if (model.phase == InterestsModel.Phase.CONTENT) {
                update(model.copy(step = UIScreenStep.FINISH_RESET_VIEW))
            }
            ClipsInterestsFragmentIntent.Back.Pressed -> back()
        }
    }

    override fun release() {
        disposables.clear()
    }

    private fun load() {
        update(model.copy(phase = InterestsModel.Phase.LOADING))
        disposables.add(
            avatarSource.avatar()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ image -> update(model.copy(avatar = image)) }, { /* the avatar stays empty */ })
        )
        disposables.add(
            repository.interests()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ categories ->
                    update(
                        model.copy(
                            phase = InterestsModel.Phase.CONTENT,
                            step = UIScreenStep.MAIN_CATEGORIES,
                            categories = categories,
                            selected = categories.filter { it.selected }.map { it.id() }.toSet()
                        )
                    )
                }, {
                    update(model.copy(phase = InterestsModel.Phase.LOAD_ERROR))
                })
        )
    }

    private fun select(id: String) {
        if (model.phase != InterestsModel.Phase.CONTENT || model.stepCategories().none { it.id() == id }) return
        val selected = if (id in model.selected) model.selected - id else model.selected + id
        update(model.copy(selected = selected))
    }

    private fun next() {
        if (model.phase != InterestsModel.Phase.CONTENT) return
        when (model.step) {
            UIScreenStep.MAIN_CATEGORIES -> when {
                model.picks().isEmpty() -> Unit
                model.nested().isNotEmpty() -> update(model.copy(step = UIScreenStep.NESTED_CATEGORIES))
                else -> save()
            }
            UIScreenStep.NESTED_CATEGORIES -> save()
            else -> Unit
        }
    }

    private fun save() {
        update(model.copy(phase = InterestsModel.Phase.SAVING))
        disposables.add(
            repository.save(model.picks())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    update(model.copy(phase = InterestsModel.Phase.CONTENT, step = UIScreenStep.FINISH_KEEP_VIEW))
                }, {
                    update(model.copy(phase = InterestsModel.Phase.SAVE_ERROR))
                })
        )
    }

    private fun back() {
        stopAnimations.value = Unit
        if (model.phase == InterestsModel.Phase.CONTENT && model.step == UIScreenStep.NESTED_CATEGORIES) {
            update(model.copy(step = UIScreenStep.MAIN_CATEGORIES))
        } else {
            disposables.clear()
            signals.value = ClipsInterestsSignal.Finish
        }
    }

    private fun update(newModel: InterestsModel) {
        model = newModel
        transformer.apply(newModel, viewState)
    }
}
