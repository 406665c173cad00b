/*
 * Connects a query view delegate to SearchFeature in both directions. Listener callbacks become
 * dispatched actions, and values from the query scene are written back into the delegate. bind
 * must run first: it registers the listener and seeds the view's current text, then later starts
 * observing the scene. queryText suppresses the echo when a scene-driven setQuery fires
 * onQueryChanged.
 */
package com.vk.search.ui.impl.feature.binding

import com.vk.mvi.core.internal.executors.MviExecutors
import com.vk.search.core.feature.common.DisposableSubLifecycleOwner
import com.vk.search.ui.impl.feature.SearchFeature
import xsna.SceneHolder
import xsna.SearchFeatureAction
import xsna.SearchFeatureViewState
import xsna.SearchQueryViewDelegate
import xsna.ViewBinder
import xsna.ViewOwner

internal class SearchFeatureQueryViewDelegateBinding(
    private val view: SearchQueryViewDelegate,
    private val dispatcher: SearchFeature,
    viewOwner: ViewOwner
) : ViewBinder, SearchQueryViewDelegate.Listener {

    /**
     * A child lifecycle of the given owner, exposed as this binder's viewOwner, so onDetach can
     * end it with dispose.
     */
    private val lifecycleOwner = DisposableSubLifecycleOwner(viewOwner)
    override val viewOwner: ViewOwner get() = lifecycleOwner

    // Query currently being pushed into the view; its change callback is not dispatched back.
    private var queryText: String? = null

    override fun onParamsButtonClick() = dispatcher.dispatch(SearchFeatureAction.ParamsButtonClick)

    override fun onSearchSubmit() = dispatcher.dispatch(SearchFeatureAction.SearchSubmit)

    override fun onQueryChanged(s: String?) {
        // Example: the scene pushes "cat", setQuery calls back with "cat", which matches queryText
        // and is dropped. Typing "cats" then dispatches normally. While nothing is being pushed,
        // queryText is null, so a null s also returns here.
        if (s == queryText) return
        dispatcher.dispatch(SearchFeatureAction.QueryChanged(s))
    }

    override fun onDetach() {
        lifecycleOwner.dispose()
    }

    fun bind(queryScene: SceneHolder<SearchFeatureViewState.QueryScene>) {
        view.setListener(this)
        // Dispatched before any scene observation, so the state starts from the text already in
        // the view.
        dispatcher.dispatch(SearchFeatureAction.SetInitialQuery(view.getQuery()))
        // Observation starts only after runAfterStateIdle fires and the follow-up post to the UI
        // executor runs.
        MviExecutors.runAfterStateIdle {
            MviExecutors.postOnUi {
                bindScene(queryScene, view)
            }
        }
    }

    private fun bindScene(queryScene: SceneHolder<SearchFeatureViewState.QueryScene>, delegate: SearchQueryViewDelegate) {
        queryScene.observeScene { scene ->
            scene.isParamsButtonVisible.observe(delegate::setParamsButtonVisible)
            scene.isParamsButtonHighlighted.observe(delegate::setParamsButtonHighlighted)
            scene.query.observe { query ->
                queryText = query
                delegate.setQuery(query)
                // Cleared after setQuery so that later edits from the user are dispatched again.
                queryText = null
            }
        }
    }
}
