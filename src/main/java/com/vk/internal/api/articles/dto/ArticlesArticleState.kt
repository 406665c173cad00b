package com.vk.internal.api.articles.dto

import serialization.JsonName

/**
 * Each constant's JSON name matches its string value, so renaming a constant does not change what
 * is read or written.
 */
public enum class ArticlesArticleState(private val `value`: String) {
    @JsonName(value = "available")
    AVAILABLE("available"),

    @JsonName(value = "deleted")
    DELETED("deleted"),

    @JsonName(value = "banned")
    BANNED("banned"),

    @JsonName(value = "protected")
    PROTECTED("protected"),

    @JsonName(value = "paid")
    PAID("paid"),
}
