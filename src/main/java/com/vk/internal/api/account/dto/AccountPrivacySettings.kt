/*
 * Gson-mapped description of one account privacy setting, holding its key, title, value,
 * categories, section, type and optional nested settings of the same shape. The class has a
 * no-argument constructor, so Gson builds instances through it and the initializers supply values
 * for keys the JSON leaves out. equals, hashCode and toString cover all ten fields, recursing into
 * value and nestedItems.
 */
package com.vk.internal.api.account.dto

import com.google.gson.annotations.SerializedName

class AccountPrivacySettings {

    enum class Type(private val value: String) {
        @SerializedName("list")
        LIST("list"),

        @SerializedName("binary")
        BINARY("binary");
    }

    /**
     * Setting key
     */
    @SerializedName("key")
    val key: String = ""

    @SerializedName("title")
    private val title: String = ""

    @SerializedName("value")
    val value: AccountPrivacySettingValue = AccountPrivacySettingValue()

    @SerializedName("supported_categories")
    private val supportedCategories: List<Any> = emptyList()

    @SerializedName("section")
    private val section: String = ""

    /**
     * LIST is the value left in place when the JSON has no "type" key.
     */
    @SerializedName("type")
    private val type: Type = Type.LIST

    @SerializedName("all_categories")
    private val allCategories: List<Any>? = null

    /**
     * Each element is parsed as another AccountPrivacySettings, so settings can nest to any depth.
     */
    @SerializedName("nested_items")
    private val nestedItems: List<AccountPrivacySettings>? = null

    @SerializedName("parent_categories")
    private val parentCategories: List<Any>? = null

    @SerializedName("extra_description")
    private val extraDescription: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AccountPrivacySettings) return false

        if (key != other.key) return false
        if (title != other.title) return false
        if (value != other.value) return false
        if (supportedCategories != other.supportedCategories) return false
        if (section != other.section) return false
        if (type != other.type) return false
        if (allCategories != other.allCategories) return false
        if (nestedItems != other.nestedItems) return false
        if (parentCategories != other.parentCategories) return false
        if (extraDescription != other.extraDescription) return false

        return true
    }


    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + value.hashCode()
        result = 31 * result + supportedCategories.hashCode()
        result = 31 * result + section.hashCode()
        result = 31 * result + type.hashCode()
        // A null optional field adds 0, while an empty list adds 1, since the List hash of no
        // elements is 1. So null and emptyList() differ in both hashCode and equals.
        result = 31 * result + (allCategories?.hashCode() ?: 0)
        result = 31 * result + (nestedItems?.hashCode() ?: 0)
        result = 31 * result + (parentCategories?.hashCode() ?: 0)
        result = 31 * result + (extraDescription?.hashCode() ?: 0)
        return result
    }


    override fun toString() =
            "AccountPrivacySettings(key=$key, title=$title, value=$value, supportedCategories=$supportedCategories, section=$section, type=$type, allCategories=$allCategories, nestedItems=$nestedItems, parentCategories=$parentCategories, extraDescription=$extraDescription)"
}
