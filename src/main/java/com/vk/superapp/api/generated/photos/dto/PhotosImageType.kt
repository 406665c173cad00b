package com.vk.superapp.api.generated.photos.dto

import json.JsonName

/**
 * One-letter size codes; the constant names mirror the wire letters exactly.
 */
enum class PhotosImageType(private val value: String) {
    @JsonName("s")
    S("s"),

    @JsonName("m")
    M("m"),

    @JsonName("x")
    X("x"),

    @JsonName("l")
    L("l"),

    @JsonName("o")
    O("o"),

    @JsonName("p")
    P("p"),

    @JsonName("q")
    Q("q"),

    @JsonName("r")
    R("r"),

    @JsonName("y")
    Y("y"),

    @JsonName("z")
    Z("z"),

    @JsonName("w")
    W("w");

}
