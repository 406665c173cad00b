package com.vk.catalog2.core.api.search;

import com.vk.api.base.ApiRequest;

import org.json.JSONObject;

import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import xsna.SearchRequestArgs;
import xsna.SearchResponse;

/**
 * catalog.getSearchAll: one page of the catalog's search for the query, in one section ("video",
 * "clips") or in all of them when section is null.
 */
public final class CatalogGetSearchAll extends ApiRequest<SearchResponse> {

    public CatalogGetSearchAll(SearchRequestArgs args, String query, String section, String startFrom, int count,
                               boolean isExtended, EntryMethod entryMethod, Map<String, String> extras) {
        super("catalog.getSearchAll");
        param("query", query);
        param("section", section);
        param("start_from", startFrom);
        param("count", count);
        param("extended", isExtended);
        if (args != null) {
            param("ref", args.ref);
            param("context", args.context);
        }
        if (entryMethod != null && entryMethod != EntryMethod.Unknown) {
            param("entry_method", entryMethod.value);
        }
        if (extras != null) {
            for (Map.Entry<String, String> extra : extras.entrySet()) {
                param(extra.getKey(), extra.getValue());
            }
        }
    }

    // Bit 64 of the mask leaves the entry method out, bit 128 the extras.
    public CatalogGetSearchAll(SearchRequestArgs args, String query, String section, String startFrom, int count,
                               boolean isExtended, EntryMethod entryMethod, Map<String, String> extras, int mask, DefaultConstructorMarker marker) {
        this(args, query, section, startFrom, count, isExtended, (mask & 64) != 0 ? null : entryMethod, (mask & 128) != 0 ? null : extras);
    }

    @Override
    public SearchResponse parseResponse(JSONObject r) {
        JSONObject response = r.optJSONObject("response");
        return SearchResponse.parse(response == null ? new JSONObject() : response);
    }

    /** How the user got to the search: typed a query, picked a recent one or a suggestion. */
    public enum EntryMethod {
        Unknown(null),
        Typed("typed"),
        Recent("recent"),
        Suggestion("suggestion");

        public final String value;

        EntryMethod(String value) {
            this.value = value;
        }
    }
}
