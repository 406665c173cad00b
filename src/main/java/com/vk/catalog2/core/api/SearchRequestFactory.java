package com.vk.catalog2.core.api;

import java.util.Map;

import io.reactivex.Observable;
import xsna.SearchRequestArgs;
import xsna.SearchResponse;

/**
 * Makes the request of one page of a catalog search for the args it was made with; extras are
 * additional request parameters (may be null).
 */
public abstract class SearchRequestFactory {
    private final SearchRequestArgs requestArgs;
    private final Map<String, String> requestExtras;

    public SearchRequestFactory(SearchRequestArgs requestArgs, Map<String, String> requestExtras) {
        this.requestArgs = requestArgs;
        this.requestExtras = requestExtras;
    }

    public final SearchRequestArgs getRequestArgs() {
        return requestArgs;
    }

    public final Map<String, String> getRequestExtras() {
        return requestExtras;
    }

    public abstract Observable<SearchResponse> createRequest(String query, String startFrom, Integer count);
}
