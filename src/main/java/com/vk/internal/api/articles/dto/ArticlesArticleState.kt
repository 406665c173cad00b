/*
 * Maps the lowercase state strings that an article carries in JSON onto enum constants, with Gson
 * matching each constant by its @SerializedName text rather than by its Kotlin name.
 */
package com.vk.internal.api.articles.dto

import com.google.gson.annotations.SerializedName

public enum class ArticlesArticleState(private val `value`: String) {
    @SerializedName(value = "available")
    AVAILABLE("available"),

    @SerializedName(value = "deleted")
    DELETED("deleted"),

    @SerializedName(value = "banned")
    BANNED("banned"),

    @SerializedName(value = "protected")
    PROTECTED("protected"),

    @SerializedName(value = "paid")
    PAID("paid"),
}
