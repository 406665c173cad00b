/*
 * Carries a listing's extra details, read from the API's JSON or restored from a Serializer stream
 * through CREATOR. serializeTo writes the six fields in one fixed order that CREATOR reads back,
 * so changing a field means changing both. equals and hashCode compare all six by value, and
 * copy$default builds a new info mixing this info's values with new ones.
 */
package com.vk.catalog2.core.api.dto;

import com.vk.core.serialize.Serializer;

import org.json.JSONObject;

import java.util.Objects;

/**
 * What a classifieds catalog shows of a listing beside its good: when it was published, the city
 * and distance, its status, the page of its details, and whether the viewer is its seller.
 */
public final class CatalogClassifiedInfo extends Serializer.StreamParcelableAdapter {
    /**
     * 0 when the JSON has no "published_date".
     */
    public final long publishedDate;
    /**
     * The string fields are null when their key is absent from the JSON.
     */
    public final String city;
    public final String distance;
    public final String status;
    public final String detailsUrl;
    /**
     * false when "is_owner" is absent.
     */
    public final boolean isOwner;

    public CatalogClassifiedInfo(long publishedDate, String city, String distance, String status, String detailsUrl, boolean isOwner) {
        this.publishedDate = publishedDate;
        this.city = city;
        this.distance = distance;
        this.status = status;
        this.detailsUrl = detailsUrl;
        this.isOwner = isOwner;
    }

    public CatalogClassifiedInfo(JSONObject json) {
        this(json.optLong("published_date"), json.optString("city", null), json.optString("distance", null),
                json.optString("status", null), json.optString("details_url", null), json.optBoolean("is_owner"));
    }

    /** A copy in which each value whose bit is set in [mask] is this info's own. */
    public static CatalogClassifiedInfo copy$default(CatalogClassifiedInfo info, long publishedDate, String city, String distance,
                                                     String status, String detailsUrl, boolean isOwner, int mask, Object marker) {
        // Mask bits 1, 2, 4, 8, 16 and 32 stand for the six fields in constructor order; for
        // example mask 10 (2 + 8) keeps info's city and status and takes the other four from the
        // arguments.
        return new CatalogClassifiedInfo((mask & 1) != 0 ? info.publishedDate : publishedDate, (mask & 2) != 0 ? info.city : city,
                (mask & 4) != 0 ? info.distance : distance, (mask & 8) != 0 ? info.status : status,
                (mask & 16) != 0 ? info.detailsUrl : detailsUrl, (mask & 32) != 0 ? info.isOwner : isOwner);
    }

    @Override
    public void serializeTo(Serializer s) {
        // This order must match the reads in CREATOR.
        s.writeLong(publishedDate);
        s.writeString(city);
        s.writeString(distance);
        s.writeString(status);
        s.writeString(detailsUrl);
        s.writeBoolean(isOwner);
    }

    @Override
    public boolean equals(Object other) {
        // A null other is no instance either, so it gives false.
        if (!(other instanceof CatalogClassifiedInfo)) {
            return false;
        }
        CatalogClassifiedInfo info = (CatalogClassifiedInfo) other;
        return publishedDate == info.publishedDate && Objects.equals(city, info.city) && Objects.equals(distance, info.distance)
                && Objects.equals(status, info.status) && Objects.equals(detailsUrl, info.detailsUrl) && isOwner == info.isOwner;
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields equals compares, so equal infos hash alike.
        return Objects.hash(publishedDate, city, distance, status, detailsUrl, isOwner);
    }

    public static final Serializer.Creator<CatalogClassifiedInfo> CREATOR = new Serializer.Creator<CatalogClassifiedInfo>() {
        @Override
        public CatalogClassifiedInfo createFromSerializer(Serializer s) {
            return new CatalogClassifiedInfo(s.readLong(), s.readString(), s.readString(), s.readString(), s.readString(), s.readBoolean());
        }

        @Override
        public CatalogClassifiedInfo[] newArray(int size) {
            return new CatalogClassifiedInfo[size];
        }
    };
}
