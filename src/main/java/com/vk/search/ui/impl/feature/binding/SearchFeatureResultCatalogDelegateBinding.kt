/*
 * Connects the result catalog view delegate to catalog side effects from SearchFeature. bind
 * reports CatalogAttached, subscribes to the stream for viewOwner, and registers a destroy
 * observer. On destroy, that observer removes itself, cancels the subscription and reports
 * CatalogDetached. onSideEffect maps each effect type to exactly one delegate call.
 */
package com.vk.search.ui.impl.feature.binding

import com.vk.search.ui.impl.feature.SearchFeature
import xsna.LifecycleDestroyObserver
import xsna.SearchFeatureAction
import xsna.SearchFeatureSideEffect
import xsna.SearchResultCatalogViewDelegate
import xsna.SideEffectStream
import xsna.ViewBinder
import xsna.ViewOwner

internal class SearchFeatureResultCatalogDelegateBinding(
    private val view: SearchResultCatalogViewDelegate,
    private val dispatcher: SearchFeature,
    override val viewOwner: ViewOwner
) : ViewBinder {

    fun bind(events: SideEffectStream<SearchFeatureSideEffect.CatalogSideEffect>) {
        dispatcher.dispatch(SearchFeatureAction.CatalogAttached)
        val subscription = events.subscribe(viewOwner, ::onSideEffect)
        viewOwner.lifecycle.addObserver(object : LifecycleDestroyObserver {
            override fun onDestroy(owner: ViewOwner) {
                // The observer removes itself so the teardown runs once. The subscription is
                // cancelled before CatalogDetached is dispatched, so no effect reaches the view
                // after detachment is reported.
                viewOwner.lifecycle.removeObserver(this)
                subscription.cancel()
                dispatcher.dispatch(SearchFeatureAction.CatalogDetached)
            }
        })
    }

    private fun applyFilter(filter: SearchFeatureSideEffect.ApplyFilter) {
        view.setFilter(filter.filter)
    }

    private fun onSideEffect(effect: SearchFeatureSideEffect.CatalogSideEffect) {
        // Data-carrying effects are matched by type and singleton effects by equality. The when
        // must cover every CatalogSideEffect.
        when (effect) {
            is SearchFeatureSideEffect.ShowResults -> showResults(effect)
            is SearchFeatureSideEffect.ApplyFilter -> applyFilter(effect)
            SearchFeatureSideEffect.Refresh -> refreshCatalog()
            SearchFeatureSideEffect.ShowLoading -> showLoading()
            SearchFeatureSideEffect.Clear -> clearCatalog()
        }
    }

    /**
     * Params are converted with toRequestParams only when present; a null is passed through
     * unchanged.
     */
    private fun showResults(action: SearchFeatureSideEffect.ShowResults) {
        view.loadResults(
            ref = action.ref,
            isForced = action.isForced,
            query = action.query,
            params = action.params?.toRequestParams(),
            trackCode = action.trackCode
        )
    }

    private fun showLoading() {
        view.showProgress()
    }

    private fun clearCatalog() {
        view.clear()
    }

    private fun refreshCatalog() {
        view.reload()
    }
}
