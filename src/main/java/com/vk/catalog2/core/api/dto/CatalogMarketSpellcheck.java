/*
 * Carries a market search's spelling fix as four strings through the app's Serializer. serializeTo
 * writes them in one fixed order and CREATOR reads them back in that same order, so the two must
 * change together. copy$default builds a new instance where each set bit of a mask keeps that
 * field from the source. Equality and hash cover all four fields, and nulls count as equal.
 */
package com.vk.catalog2.core.api.dto;

import com.vk.core.serialize.Serializer;

import java.util.Objects;

/**
 * The search's spelling fix in a market catalog: the query as typed, the query searched instead,
 * the text that tells of it, and the text of the link that searches the query as typed.
 */
public final class CatalogMarketSpellcheck extends Serializer.StreamParcelableAdapter {

    /**
     * Reads originalQuery, fixedQuery, text and searchOriginalText, in the order serializeTo
     * writes them; swapping two reads would silently swap the fields.
     */
    public static final Serializer.Creator<CatalogMarketSpellcheck> CREATOR = new Serializer.Creator<CatalogMarketSpellcheck>() {
        @Override
        public CatalogMarketSpellcheck createFromSerializer(Serializer s) {
            return new CatalogMarketSpellcheck(s.readString(), s.readString(), s.readString(), s.readString());
        }

        @Override
        public CatalogMarketSpellcheck[] newArray(int size) {
            return new CatalogMarketSpellcheck[size];
        }
    };

    private final String originalQuery;
    private final String fixedQuery;
    private final String text;
    private final String searchOriginalText;

    public CatalogMarketSpellcheck(String originalQuery, String fixedQuery, String text, String searchOriginalText) {
        this.originalQuery = originalQuery;
        this.fixedQuery = fixedQuery;
        this.text = text;
        this.searchOriginalText = searchOriginalText;
    }

    /**
     * Bits 1, 2, 4 and 8 keep originalQuery, fixedQuery, text and searchOriginalText from source;
     * a clear bit takes the argument. For example, mask 6 keeps source's fixedQuery and text and
     * uses the passed originalQuery and searchOriginalText.
     */
    public static CatalogMarketSpellcheck copy$default(CatalogMarketSpellcheck source, String originalQuery, String fixedQuery, String text, String searchOriginalText, int mask, Object marker) {
        return new CatalogMarketSpellcheck(
                (mask & 1) != 0 ? source.originalQuery : originalQuery,
                (mask & 2) != 0 ? source.fixedQuery : fixedQuery,
                (mask & 4) != 0 ? source.text : text,
                (mask & 8) != 0 ? source.searchOriginalText : searchOriginalText);
    }

    public String getOriginalQuery() {
        return originalQuery;
    }

    @Override
    public void serializeTo(Serializer s) {
        // Any field added here must also be read at the same place in CREATOR.
        s.writeString(originalQuery);
        s.writeString(fixedQuery);
        s.writeString(text);
        s.writeString(searchOriginalText);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CatalogMarketSpellcheck)) return false;
        CatalogMarketSpellcheck other = (CatalogMarketSpellcheck) o;
        // Objects.equals makes two null fields equal, so instances whose strings are all null
        // match each other.
        return Objects.equals(originalQuery, other.originalQuery) && Objects.equals(fixedQuery, other.fixedQuery)
                && Objects.equals(text, other.text) && Objects.equals(searchOriginalText, other.searchOriginalText);
    }

    @Override
    public int hashCode() {
        return Objects.hash(originalQuery, fixedQuery, text, searchOriginalText);
    }
}
