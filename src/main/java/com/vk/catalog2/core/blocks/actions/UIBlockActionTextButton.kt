/*
 * Adds no fields to UIBlockAction: both constructors pass everything to it, and copy, equality and
 * hashing work on the base content plus the payload.
 */
package com.vk.catalog2.core.blocks.actions

import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockParams
import com.vk.core.serialize.Serializer
import java.util.Objects

/** An action of the catalog shown as a row with a text: what it does is its view type. */
class UIBlockActionTextButton : UIBlockAction {

    constructor(params: UIBlockParams, payload: String?) : super(params, payload)

    constructor(s: Serializer) : super(s)

    /**
     * The copy keeps the payload and takes fresh base fields from toBuilder.
     */
    override fun copy(): UIBlock = UIBlockActionTextButton(toBuilder(), payload)

    /**
     * Two buttons with the same base content but different payloads are unequal, and hashCode
     * mixes in the payload to match.
     */
    override fun equals(other: Any?): Boolean =
        other is UIBlockActionTextButton && UIBlock.areContentEqual(this, other) && payload == other.payload

    override fun hashCode(): Int = Objects.hash(UIBlock.hashOf(this), payload)

    override fun toString(): String = "ACTION_TEXT_BUTTON[" + viewType + "]"

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<UIBlockActionTextButton> {
            override fun createFromSerializer(s: Serializer): UIBlockActionTextButton = UIBlockActionTextButton(s)

            override fun newArray(size: Int): Array<UIBlockActionTextButton?> = arrayOfNulls(size)
        }
    }
}
