/*
 * Applies search patches to state and derives two view scenes from it: one for the query field and
 * its params button, one for the params description. reduce handles patches, createInitialState
 * builds both scenes once, and render pushes the current content into each scene. Every scene
 * value is computed from only the content's query and params, through map or compose.
 */
package com.vk.search.ui.impl.feature

import com.vk.mvi.core.view.SceneComposeOptions
import xsna.FeatureReducer
import xsna.SceneHolder
import xsna.SearchFeaturePatch
import xsna.SearchFeatureState
import xsna.SearchFeatureViewState
import xsna.SearchParamsFormatter

internal class SearchFeatureReducer(
    state: SearchFeatureState,
    private val paramsMapper: SearchParamsFormatter
) : FeatureReducer<SearchFeatureViewState, SearchFeaturePatch, SearchFeatureState>(state) {

    /**
     * Each patch replaces exactly one field through copy, keeping the rest. The when must cover
     * every SearchFeaturePatch subtype.
     */
    override fun reduce(state: SearchFeatureState, action: SearchFeaturePatch): SearchFeatureState {
        return when (action) {
            is SearchFeaturePatch.SetQuery -> state.copy(query = action.query)
            is SearchFeaturePatch.SetParams -> state.copy(params = action.params)
        }
    }

    override fun createInitialState(): SearchFeatureViewState {
        return SearchFeatureViewState(
            queryScene = createQueryScene(),
            paramsDescriptionScene = createParametersDescriptionScene()
        )
    }

    /**
     * Both scenes receive the same content object, with the query scene updated first.
     */
    override fun render(state: SearchFeatureState, scene: SearchFeatureViewState) {
        scene.queryScene.update(state.content)
        scene.paramsDescriptionScene.update(state.content)
    }

    private fun createParametersDescriptionScene(): SceneHolder<SearchFeatureViewState.ParametersDescriptionScene> {
        return createScene { scene ->
            var lastParams: Any? = unset
            var lastDescription: Any? = unset
            SearchFeatureViewState.ParametersDescriptionScene(
                // The description is formatted again only when the params change.
                description = scene.compose({ state ->
                    val params = state.params
                    // The comparison uses equals, so a new but equal params object does not
                    // trigger formatting again.
                    if (lastParams != params) {
                        lastParams = params
                        lastDescription = params?.let { paramsMapper.format(it) }
                    }
                    lastDescription
                }, SceneComposeOptions.default()),
                isVisible = scene.map { state ->
                    val params = state.params
                    // Example: non-default params with an empty query give false, so the
                    // description stays hidden until some text is typed.
                    params != null && !params.isDefault() && state.query.isNotEmpty()
                }
            )
        }
    }

    /**
     * The button shows only when params exist and the query is non-empty. It is highlighted when
     * params differ from the defaults; null params give null == false, which is false, so it is
     * not highlighted.
     */
    private fun createQueryScene(): SceneHolder<SearchFeatureViewState.QueryScene> {
        return createScene { scene ->
            SearchFeatureViewState.QueryScene(
                query = scene.map(SearchFeatureState.Content::query),
                isParamsButtonVisible = scene.map { state -> state.params != null && state.query.isNotEmpty() },
                isParamsButtonHighlighted = scene.map { state -> state.params?.isDefault() == false }
            )
        }
    }

    // Marks that no params have been seen yet.
    private object unset
}
