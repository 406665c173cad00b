package com.vk.sdk.api.wall.dto

import com.google.gson.annotations.SerializedName

import geo.GeoPlace

/**
 * Every field is nullable with a null default, so a response that omits a key still parses into an
 * instance.
 */
data class WallGeo(
    /**
     * Geographical latitude and longitude separated by space
     */
    @SerializedName("coordinates")
    private val coordinates: String? = null,
    /**
     * Geopoint data
     */
    @SerializedName("place")
    private val place: GeoPlace? = null,
    /**
     * Information whether the map should be displayed
     */
    @SerializedName("showmap")
    private val showmap: Int? = null,
    /**
     * Type of geopoint: "point" or "place"
     */
    @SerializedName("type")
    private val type: Type? = null,
) {
    /**
     * Type of geopoint: "point" or "place"
     */
    enum class Type(private val value: String) {
        /**
         * The JsonKey string is what is matched on parsing; the constructor value repeats it and
         * both must change together.
         */
        @SerializedName("place")
        PLACE("place"),
        @SerializedName("point")
        POINT("point");
    }
}
