/*
 * Holds a chat link record that Gson fills from JSON keys given by each SerializedName. Title,
 * invite link, type and member count are required constructor values, while photo, description and
 * group default to null. The nested Type enum turns the numeric chat kind into a constant.
 * Equality, hashing and text form all use the same seven fields, so two instances with equal
 * fields compare and hash alike.
 */
package com.vk.internal.api.base.dto

import com.google.gson.annotations.SerializedName
import groups.BaseGroup
import images.BaseImage

/**
 * @param title - Chat title,
 * @param type - Chat type
 * @param membersCount - Users count in chat
 * @param photo - Chat photo object
 * @param description - Chat description
 */
class BaseLinkChat(
    @SerializedName("title")
    private val title: String,
    @SerializedName("invite_link")
    private val inviteLink: String,
    @SerializedName("type")
    private val type: BaseLinkChat.Type,
    @SerializedName("members_count")
    private val membersCount: Int,
    @SerializedName("photo")
    private val photo: BaseImage? = null,
    @SerializedName("description")
    private val description: String? = null,
    @SerializedName("group")
    private val group: BaseGroup? = null
) {
    /**
     * Gson matches constants by their SerializedName text, so a JSON type of 17 becomes GROUP and
     * 0 becomes CHAT.
     */
    enum class Type(
         private val value: Int
    ) {
        @SerializedName("0")
        CHAT(0),
        @SerializedName("17")
        GROUP(17);
    }
    /**
     * Compares every field in constructor order; for the nullable fields, != treats two nulls as
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other !is BaseLinkChat) return false

        if (title != other.title) return false
        if (inviteLink != other.inviteLink) return false
        if(type != other.type) return false
        if(membersCount != other.membersCount) return false
        if(photo != other.photo) return false
        if(description != other.description) return false
        if(group != other.group) return false

        return true
    }
    /**
     * Folds the same fields as equals with the factor 31, and a null field adds 0. For example,
     * membersCount 5 adds 5 after the prior result is multiplied by 31. Int overflow wraps
     * silently.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + inviteLink.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + membersCount
        result = 31 * result + (photo?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (group?.hashCode() ?: 0)
        return result
    }
    /**
     * Prints every field, including the invite link and any null values as "null".
     */
    override fun toString() = "BaseLinkChat(" +
            "title=$title, " +
            "inviteLink=$inviteLink, " +
            "type=$type, " +
            "membersCount=$membersCount, " +
            "photo=$photo, " +
            "description=$description, " +
            "group=$group" +
            ")"
}
