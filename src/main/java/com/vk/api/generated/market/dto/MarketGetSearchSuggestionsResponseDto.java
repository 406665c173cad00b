/*
 * Holds a search-suggestions response: a catalog context enum, a terms object and an ordered list
 * of suggestion blocks. Gson fills it from JSON, and it crosses Android component boundaries as a
 * Parcelable. writeToParcel emits the enum name, the terms, the list size and then each block, and
 * CREATOR reads them back in that order. copy and copy$default build modified instances without
 * changing the original.
 */
package com.vk.api.generated.market.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class MarketGetSearchSuggestionsResponseDto implements Parcelable {

    public static final Parcelable.Creator<MarketGetSearchSuggestionsResponseDto> CREATOR =
            new Parcelable.Creator<>() {
                @Override
                public MarketGetSearchSuggestionsResponseDto createFromParcel(Parcel parcel) {
                    // The reads run in the same order as writeToParcel. Taking the enum first and
                    // the terms second keeps the positions aligned before the list count is read.
                    CatalogContextDto catalogContext = CatalogContextDto.CREATOR.createFromParcel(parcel);
                    MarketSearchSuggestionTermsDto terms =
                            MarketSearchSuggestionTermsDto.CREATOR.createFromParcel(parcel);
                    int suggestionsSize = parcel.readInt();
                    // The count sizes the ArrayList, and the loop stops when i equals it. A count
                    // of 0 gives an empty list, and a negative count makes the ArrayList
                    // constructor throw IllegalArgumentException.
                    List<MarketSearchSuggestionsBlockDto> suggestions = new ArrayList<>(suggestionsSize);
                    for (int i = 0; i != suggestionsSize; i++) {
                        suggestions.add(MarketSearchSuggestionsBlockDto.CREATOR.createFromParcel(parcel));
                    }
                    return new MarketGetSearchSuggestionsResponseDto(catalogContext, terms, suggestions);
                }

                @Override
                public MarketGetSearchSuggestionsResponseDto[] newArray(int size) {
                    return new MarketGetSearchSuggestionsResponseDto[size];
                }
            };

    @SerializedName("catalog_context")
    private final CatalogContextDto catalogContext;

    @SerializedName("terms")
    private final MarketSearchSuggestionTermsDto terms;

    @SerializedName("suggestions")
    private final List<MarketSearchSuggestionsBlockDto> suggestions;

    public MarketGetSearchSuggestionsResponseDto(CatalogContextDto catalogContext,
                                                 MarketSearchSuggestionTermsDto terms,
                                                 List<MarketSearchSuggestionsBlockDto> suggestions) {
        this.catalogContext = catalogContext;
        this.terms = terms;
        this.suggestions = suggestions;
    }

    /**
     * Each mask bit replaces one argument with the current instance's value: 0x1 for
     * catalogContext, 0x2 for terms and 0x4 for suggestions. For example, mask 0x5 keeps
     * catalogContext and suggestions from copy and uses the passed terms. The marker is not read.
     */
    public static MarketGetSearchSuggestionsResponseDto copy$default(MarketGetSearchSuggestionsResponseDto copy,
                                                                     CatalogContextDto catalogContext,
                                                                     MarketSearchSuggestionTermsDto terms,
                                                                     List suggestions, int mask,
                                                                     Object marker) {
        if ((mask & 0x00000001) != 0) {
            catalogContext = copy.catalogContext;
        }
        if ((mask & 0x00000002) != 0) {
            terms = copy.terms;
        }
        if ((mask & 0x00000004) != 0) {
            suggestions = copy.suggestions;
        }
        return copy.copy(catalogContext, terms, suggestions);
    }

    /**
     * The new instance receives the same list reference it was given, so the list itself is not
     * duplicated.
     */
    public final MarketGetSearchSuggestionsResponseDto copy(CatalogContextDto catalogContext,
                                                            MarketSearchSuggestionTermsDto terms,
                                                            List<MarketSearchSuggestionsBlockDto> suggestions) {
        return new MarketGetSearchSuggestionsResponseDto(catalogContext, terms, suggestions);
    }

    public final List<MarketSearchSuggestionsBlockDto> getSuggestions() {
        return suggestions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof MarketGetSearchSuggestionsResponseDto)) return false;
        MarketGetSearchSuggestionsResponseDto that = (MarketGetSearchSuggestionsResponseDto) other;
        // The enum is compared by reference, since each constant is a single instance. The list
        // comparison uses List.equals, which is element-wise and sensitive to order.
        if (catalogContext != that.catalogContext) return false;
        if (!Intrinsics.areEqual(terms, that.terms)) return false;
        if (!Intrinsics.areEqual(suggestions, that.suggestions)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // All three fields are dereferenced without null checks, so they are treated as non-null.
        // A null in any of them throws NullPointerException here and in writeToParcel.
        int result = catalogContext.hashCode();
        result = 31 * result + terms.hashCode();
        result = 31 * result + suggestions.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "MarketGetSearchSuggestionsResponseDto(catalogContext=" + catalogContext
                + ", terms=" + terms + ", suggestions=" + suggestions + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        catalogContext.writeToParcel(parcel, flags);
        terms.writeToParcel(parcel, flags);
        // The size is written before the elements so CREATOR knows how many blocks to read.
        parcel.writeInt(suggestions.size());
        for (MarketSearchSuggestionsBlockDto item : suggestions) {
            item.writeToParcel(parcel, flags);
        }
    }

    /**
     * Holds the same three constants and strings as the top-level catalog context enum, but as a
     * separate type. It is parcelled by name() and restored with valueOf.
     */
    public enum CatalogContextDto implements Parcelable {
        @SerializedName("classifieds") CLASSIFIEDS("classifieds"),
        @SerializedName("market") MARKET("market"),
        @SerializedName("unknown") UNKNOWN("unknown");

        public static final Parcelable.Creator<CatalogContextDto> CREATOR =
                new Parcelable.Creator<>() {
                    @Override
                    public CatalogContextDto createFromParcel(Parcel source) {
                        return CatalogContextDto.valueOf(source.readString());
                    }

                    @Override
                    public CatalogContextDto[] newArray(int size) {
                        return new CatalogContextDto[size];
                    }
                };

        private final String value;

        CatalogContextDto(String value) {
            this.value = value;
        }

        public static final CatalogContextDto[] allValues() {
            return new CatalogContextDto[]{CLASSIFIEDS, MARKET, UNKNOWN};
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name());
        }
    }
}
