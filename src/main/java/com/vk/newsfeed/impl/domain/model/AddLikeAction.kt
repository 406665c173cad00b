/*
 * Describes one like request: the item type and item id are required, and owner, reaction, access
 * key, ref, track code and trigger are optional and default to null. Equality and hashing are
 * written out by hand over all eight fields, so two actions are equal only when every field
 * matches. That lets an action serve as a map key or set element. toString prints every field by
 * name.
 */
package com.vk.newsfeed.impl.domain.model

import com.vk.dto.common.id.UserId

import xsna.LikableItemId

public class AddLikeAction public constructor(
    public val itemType: LikableItemType,
    public val itemId: LikableItemId,
    public val ownerId: UserId? = null,
    public val reactionId: Int? = null,
    public val accessKey: String? = null,
    public val ref: String? = null,
    public val trackCode: String? = null,
    public val triggerType: TriggerType? = null,
) {
    /**
     * Records which gesture produced the like: a button press or a double tap.
     */
    public enum class TriggerType {
        BUTTON,
        DOUBLE_TAP,
    }

    /**
     * Compares the fields in declaration order and returns false at the first field that differs;
     * nullable fields count as equal when both are null.
     */
    override public operator fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AddLikeAction) return false

        if (itemType != other.itemType) return false
        if (itemId != other.itemId) return false
        if (ownerId != other.ownerId) return false
        if (reactionId != other.reactionId) return false
        if (accessKey != other.accessKey) return false
        if (ref != other.ref) return false
        if (trackCode != other.trackCode) return false
        if (triggerType != other.triggerType) return false

        return true
    }

    /**
     * Folds each field into the result with a multiplier of 31, and a null field adds 0. With only
     * itemType and itemId set, the result is (31·h(itemType) + h(itemId))·31⁶.
     */
    override public fun hashCode(): Int {
        var result = itemType.hashCode()
        result = 31 * result + itemId.hashCode()
        result = 31 * result + (ownerId?.hashCode() ?: 0)
        result = 31 * result + (reactionId?.hashCode() ?: 0)
        result = 31 * result + (accessKey?.hashCode() ?: 0)
        result = 31 * result + (ref?.hashCode() ?: 0)
        result = 31 * result + (trackCode?.hashCode() ?: 0)
        result = 31 * result + (triggerType?.hashCode() ?: 0)
        return result
    }

    override public fun toString(): String {
        return "AddLikeAction(itemType=$itemType, itemId=$itemId, ownerId=$ownerId, reactionId=$reactionId, accessKey=$accessKey, ref=$ref, trackCode=$trackCode, triggerType=$triggerType)"
    }
}
