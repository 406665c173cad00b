/*
 * Removes a recent search query through the search service, choosing the remove call by content
 * type and showing an error toast on failure; request subscriptions are collected so dispose() can
 * cancel them.
 */
package com.vk.catalog2.core.holders.search

import com.vk.api.generated.base.dto.BaseBoolIntDto
import com.vk.common.api.generated.ApiMethodCall
import com.vk.catalog2.core.R
import com.vk.core.extensions.DisposableUtils
import io.reactivex.disposables.CompositeDisposable
import shared.RxUtils
import shared.SearchServiceProvider
import xsna.ToastUtils

class SearchRecentResultsDelegate(val contentType: ContentType) {

    enum class ContentType {
        None,
        Video
    }

    val recentQueryApi = SearchServiceProvider.get()
    val disposables = CompositeDisposable()

    fun dispose() {
        disposables.dispose()
    }

    fun getRemoveQueryFunction(type: ContentType): ((String) -> ApiMethodCall<BaseBoolIntDto>)? =
        when (type) {
            // No remove call exists for None, so removeRecentQuery returns without a request.
            ContentType.None -> null
            ContentType.Video -> recentQueryApi::searchRemoveVideoSearchRecentQuery
        }

    fun removeRecentQuery(query: String) {
        val function = getRemoveQueryFunction(contentType) ?: return

        val observableSubscriber =
            RxUtils.toRequest(function(query)).toObservable()
        // The success result is ignored; only errors reach the user, as a toast.
        DisposableUtils.add(observableSubscriber.subscribe(
            { },
            { ToastUtils.show(R.string.catalog_error_text) },
        ), disposables)
    }
}
