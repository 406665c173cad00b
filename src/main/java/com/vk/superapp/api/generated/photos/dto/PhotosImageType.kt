/*
 * Eleven single-letter image type codes that Gson maps to and from the same lowercase letters.
 */
package com.vk.superapp.api.generated.photos.dto

import com.google.gson.annotations.SerializedName

/**
 * Has no getValue accessor, so value is visible only inside the enum.
 */
enum class PhotosImageType(private val value: String) {
    @SerializedName("s")
    S("s"),

    @SerializedName("m")
    M("m"),

    @SerializedName("x")
    X("x"),

    @SerializedName("l")
    L("l"),

    @SerializedName("o")
    O("o"),

    @SerializedName("p")
    P("p"),

    @SerializedName("q")
    Q("q"),

    @SerializedName("r")
    R("r"),

    @SerializedName("y")
    Y("y"),

    @SerializedName("z")
    Z("z"),

    @SerializedName("w")
    W("w");

}
