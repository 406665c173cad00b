/*
 * Describes a question sticker action whose question and button text are both required. fromJson
 * reads them with getString, which throws JSONException if either key is missing. The Serializer
 * constructor reads them in the order serializeTo writes them.
 */
package com.vk.dto.stories.model.actions

import com.vk.core.serialize.Serializer
import org.json.JSONObject

class ActionQuestion(
    val question: String,
    val button: String
) : StickerAction() {
    /**
     * Both reads use !!, so a null for either string throws NullPointerException.
     */
    constructor(parcel: Serializer) : this(
        question = parcel.readString()!!,
        button = parcel.readString()!!
    )

    override fun serializeTo(s: Serializer) = with(s) {
        writeString(question)
        writeString(button)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<ActionQuestion> {
            override fun createFromSerializer(parcel: Serializer): ActionQuestion {
                return ActionQuestion(parcel)
            }

            override fun newArray(size: Int): Array<ActionQuestion?> {
                return arrayOfNulls(size)
            }
        }

        fun fromJson(json: JSONObject): ActionQuestion = ActionQuestion(
            question = json.getString("question"),
            button = json.getString("button")
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActionQuestion) return false

        if (question != other.question) return false
        if (button != other.button) return false

        return true
    }

    override fun hashCode(): Int {
        // Example: for button "b", the hash is 31 times question.hashCode() plus 98.
        var result = question.hashCode()
        result = 31 * result + button.hashCode()
        return result
    }

    override fun toString(): String {
        return "ActionQuestion(question=$question, button=$button)"
    }
}
