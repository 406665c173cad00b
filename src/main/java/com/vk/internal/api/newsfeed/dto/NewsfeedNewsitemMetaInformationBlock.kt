/*
 * Holds one meta-information block of a newsfeed item as read from JSON by Gson: a type tag plus
 * optional primary and secondary block payloads, with value-based equality over all three fields.
 */
package com.vk.internal.api.newsfeed.dto

import com.google.gson.annotations.SerializedName
import newsfeed.MetaInformationPrimaryBlock
import newsfeed.MetaInformationSecondaryBlock

class NewsfeedNewsitemMetaInformationBlock {

    /**
     * Reading type, directly or through equals, hashCode or toString, throws until it has been
     * set; the private setter keeps code outside this class from assigning it.
     */
    @SerializedName("type")
    lateinit var type: Type
        private set

    @SerializedName("primary_block")
    var primaryBlock: MetaInformationPrimaryBlock? = null
        private set

    @SerializedName("secondary_block")
    var secondaryBlock: MetaInformationSecondaryBlock? = null
        private set

    /**
     * SEPARATOR has no payload field of its own in this class.
     */
    enum class Type(private val value: String) {
        @SerializedName("primary_block")
        PRIMARY_BLOCK("primary_block"),

        @SerializedName("secondary_block")
        SECONDARY_BLOCK("secondary_block"),

        @SerializedName("separator")
        SEPARATOR("separator");

    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NewsfeedNewsitemMetaInformationBlock) return false

        if (type != other.type) return false
        if (primaryBlock != other.primaryBlock) return false
        if (secondaryBlock != other.secondaryBlock) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + (primaryBlock?.hashCode() ?: 0)
        result = 31 * result + (secondaryBlock?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NewsfeedNewsitemMetaInformationBlock(type=$type, primaryBlock=$primaryBlock, secondaryBlock=$secondaryBlock)"
    }
}
