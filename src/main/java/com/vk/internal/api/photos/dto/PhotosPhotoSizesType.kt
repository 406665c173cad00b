/*
 * Enumerates the photo size codes accepted from JSON: twenty-three single letters plus the words
 * temp and max, each matched by Gson on its annotation name and exposed again through the public
 * value.
 */
package com.vk.internal.api.photos.dto

import com.google.gson.annotations.SerializedName

enum class PhotosPhotoSizesType(val value: String) {
    @SerializedName("s")
    S("s"),
    @SerializedName("m")
    M("m"),
    @SerializedName("x")
    X("x"),
    @SerializedName("o")
    O("o"),
    @SerializedName("p")
    P("p"),
    @SerializedName("q")
    Q("q"),
    @SerializedName("r")
    R("r"),
    @SerializedName("k")
    K("k"),
    @SerializedName("l")
    L("l"),
    @SerializedName("y")
    Y("y"),
    @SerializedName("z")
    Z("z"),
    @SerializedName("c")
    C("c"),
    @SerializedName("w")
    W("w"),
    @SerializedName("a")
    A("a"),
    @SerializedName("b")
    B("b"),
    @SerializedName("e")
    E("e"),
    @SerializedName("i")
    I("i"),
    @SerializedName("d")
    D("d"),
    @SerializedName("j")
    J("j"),
    /**
     * The declaration order is not alphabetical, so ordinal and values() follow this listing
     * rather than the letters.
     */
    @SerializedName("temp")
    TEMP("temp"),
    @SerializedName("h")
    H("h"),
    @SerializedName("g")
    G("g"),
    @SerializedName("n")
    N("n"),
    @SerializedName("f")
    F("f"),
    @SerializedName("max")
    MAX("max");

}
