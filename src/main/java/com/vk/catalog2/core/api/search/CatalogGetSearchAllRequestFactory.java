/*
 * Turns a query and a paging cursor into an Observable of search responses by building a
 * CatalogGetSearchAll request. The caller fixes a Mode at construction and may set an entry method
 * afterwards, then calls createRequest. The mode decides which section name is sent and whether
 * the stored entry method and request extras go with the request.
 */
package com.vk.catalog2.core.api.search;

import com.vk.api.base.ApiRequest;
import com.vk.catalog2.core.api.SearchRequestFactory;

import kotlin.NoWhenBranchMatchedException;

import io.reactivex.Observable;
import kotlin.jvm.internal.DefaultConstructorMarker;
import xsna.SearchRequestArgs;
import xsna.SearchResponse;

public final class CatalogGetSearchAllRequestFactory
extends SearchRequestFactory {
    public static final Companion companion = new Companion(null);
    public final boolean isExtended;
    public final Mode mode;
    /**
     * Mutable and starts at Unknown; only the All branch reads it, so it must be set before
     * createRequest to have any effect.
     */
    public CatalogGetSearchAll.EntryMethod entryMethod;

    public CatalogGetSearchAllRequestFactory(SearchRequestArgs searchRequestArgs, boolean isExtended, Mode mode) {
        super(searchRequestArgs, null);
        this.isExtended = isExtended;
        this.mode = mode;
        this.entryMethod = CatalogGetSearchAll.EntryMethod.Unknown;
    }

    // Bit 4 of the mask selects the default mode.
    public CatalogGetSearchAllRequestFactory(SearchRequestArgs searchRequestArgs, boolean isExtended, Mode mode, int n, DefaultConstructorMarker marker) {
        this(searchRequestArgs, isExtended, (n & 4) != 0 ? Mode.All : mode);
    }

    public final void setEntryMethod(CatalogGetSearchAll.EntryMethod entryMethod) {
        this.entryMethod = entryMethod;
    }

    @Override
    public Observable<SearchResponse> createRequest(String query, String startFrom, Integer count) {
        // Every mode asks for 20 items from the startFrom cursor. Videos and Clips name their
        // section and pass null for entry method and extras with mask 192 (64 + 128), while All
        // sends no section.
        switch (this.mode) {
            case All: {
                return new CatalogGetSearchAll(this.getRequestArgs(), query, null, startFrom, 20, this.isExtended, this.entryMethod, this.getRequestExtras()).toObservable();
            }
            case Videos: {
                return new CatalogGetSearchAll(this.getRequestArgs(), query, "video", startFrom, 20, this.isExtended, null, null, 192, null).toObservable();
            }
            case Clips: {
                return new CatalogGetSearchAll(this.getRequestArgs(), query, "clips", startFrom, 20, this.isExtended, null, null, 192, null).toObservable();
            }
        }
        // Reached only if mode holds a value outside the three cases above.
        throw new NoWhenBranchMatchedException();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static enum Mode {
        All,
        Videos,
        Clips;

    }
}
