/*
 * Holds one tappable zone of a story: an action type, the sticker action it triggers and an
 * optional outline of points. Instances come from JSON through Parser.fromJson, or from a
 * Serializer stream through CREATOR, which calls the Serializer constructor. serializeTo writes
 * the fields in the order that constructor reads them.
 */
package com.vk.dto.stories.model.web

import com.vk.core.serialize.Serializer
import com.vk.dto.stories.model.actions.StickerAction
import com.vk.dto.stories.model.actions.StickerActionParser
import com.vk.dto.stories.model.clickable.ClickablePoint
import org.json.JSONException
import org.json.JSONObject

class ClickableZone(
    val actionType: String,
    val action: StickerAction,
    val clickableArea: List<ClickablePoint>?
): Serializer.StreamParcelableAdapter() {

    /**
     * Reads fields in the same order serializeTo writes them, and the !! assertions throw if the
     * stream yields null for actionType or action.
     */
    constructor(s: Serializer) : this(
        actionType = s.readString()!!,
        action = s.readParcelable(StickerAction::class.java.classLoader)!!,
        clickableArea = s.readParcelableList(ClickablePoint::class.java.classLoader)
    )

    override fun serializeTo(s: Serializer) {
        s.writeString(actionType)
        s.writeParcelable(action)
        s.writeParcelableList(clickableArea)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClickableZone) return false

        if (actionType != other.actionType) return false
        if (action != other.action) return false
        if (clickableArea != other.clickableArea) return false

        return true
    }

    override fun hashCode(): Int {
        var result = actionType.hashCode()
        result = 31 * result + action.hashCode()
        // A null area adds 0, which agrees with equals treating two null areas as equal.
        result = 31 * result + (clickableArea?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ClickableZone(actionType=$actionType, action=$action, clickableArea=$clickableArea)"
    }

    companion object Parser {
        fun fromJson(json: JSONObject): ClickableZone {
            val actionType = json.getString("action_type")
            // Unknown types are rejected before any parsing, so the caller gets a JSONException
            // instead of an unsupported action.
            if (actionType !in StickerActionParser.supportedActionTypes){
                throw JSONException("Not supported action for clickable zone $actionType")
            }

            // The action is read from the same object that holds action_type, not from a nested
            // key.
            val action = StickerActionParser.fromJson(json)

            // A missing clickable_area leaves the field null rather than empty, and entries that
            // are not objects are skipped, so an array of one object and one number gives one
            // point.
            val clickableArea = json.optJSONArray("clickable_area")?.let { areas ->
                val list = ArrayList<ClickablePoint>(areas.length())
                (0 until areas.length())
                    .mapNotNull { areas.optJSONObject(it) }
                    .mapTo(list) {
                        ClickablePoint.fromJson(it)
                    }
                list
            }

            return ClickableZone(actionType, action, clickableArea)
        }

        @JvmField
        val CREATOR = object : Serializer.Creator<ClickableZone> {
            override fun createFromSerializer(serializer: Serializer): ClickableZone {
                return ClickableZone(serializer)
            }

            override fun newArray(size: Int): Array<ClickableZone?> {
                return arrayOfNulls(size)
            }
        }
    }

}
