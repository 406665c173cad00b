package com.vk.im.mvicomponent

import android.view.View
import androidx.fragment.app.Fragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import xsna.ComponentEffect
import xsna.ComponentState

/**
 * One part of a screen in MVI form: a [BaseFeature] holding the logic and an [MviView] drawing
 * its state into a container of the host fragment's layout. The host creates the feature with
 * the fragment and binds the view for each view of the fragment.
 */
abstract class MviComponent<State : ComponentState, Wish : Any, News : Any, Action : Any,
    Feature : BaseFeature<State, Wish, News, Action>, ViewState : Any, ComponentView : MviView<ViewState, Wish>>(
    protected val host: Fragment
) {
    private var featureInstance: Feature? = null
    private var viewInstance: ComponentView? = null
    private val viewDisposables = CompositeDisposable()

    val feature: Feature
        get() = featureInstance ?: throw IllegalStateException("${javaClass.simpleName} is not created")

    val view: ComponentView?
        get() = viewInstance

    protected abstract fun createFeature(): Feature

    /**
     * Builds the view in its container found in [root], the host fragment's view.
     */
    protected abstract fun createView(root: View): ComponentView

    protected abstract fun mapState(state: State): ViewState

    /**
     * Takes the action when it is meant for this component, or null.
     */
    protected open fun mapAction(action: Any): Action? = null

    /**
     * The effects that the news of this component has on the other components.
     */
    protected open fun mapNews(news: News): List<ComponentEffect> = emptyList()

    /**
     * The effects that a state of this component has on the other components, handed on each
     * time the state is drawn.
     */
    protected open fun mapStateEffects(state: State): List<ComponentEffect> = emptyList()

    open fun onEffect(effect: ComponentEffect) {}

    fun create() {
        if (featureInstance == null) featureInstance = createFeature()
    }

    fun bindView(root: View, onState: (MviComponent<*, *, *, *, *, *, *>, ComponentState) -> Unit, onEffects: (List<ComponentEffect>) -> Unit) {
        val componentView = createView(root)
        viewInstance = componentView
        val feature = feature
        componentView.wishListener = { wish -> feature.accept(wish) }
        viewDisposables.add(
            feature.observeState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { state ->
                    componentView.render(mapState(state))
                    onState(this, state)
                    onEffects(mapStateEffects(state))
                }
        )
        viewDisposables.add(
            feature.observeNews()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { news -> onEffects(mapNews(news)) }
        )
    }

    fun dispatchAction(action: Any) {
        val mapped = mapAction(action) ?: return
        featureInstance?.onAction(mapped)
    }

    fun unbindView() {
        viewDisposables.clear()
        viewInstance?.wishListener = null
        viewInstance?.destroy()
        viewInstance = null
    }

    fun destroy() {
        unbindView()
        featureInstance?.dispose()
        featureInstance = null
    }
}
