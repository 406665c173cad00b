/*
 * Holds the text of a story text sticker and its optional styling, parsed from JSON with
 * validation and round-tripped through a Serializer. fromJson checks style and background_style
 * against the fixed lists in the companion before constructing. The stream constructor reads the
 * five strings in the order serializeTo writes them. equals, hashCode and toString cover all five
 * fields.
 */
package com.vk.dto.stories.model.actions

import com.vk.core.serialize.Serializer
import org.json.JSONException
import org.json.JSONObject

class ActionText(
    val text: String,
    val style: String?,
    val backgroundStyle: String?,
    val alignment: String?,
    val selectionColor: String?
) : StickerAction() {
    /**
     * text is non-null, so a stream holding a null first string fails here at the !! rather than
     * later.
     */
    constructor(s: Serializer) : this(s.readString()!!, s.readString(), s.readString(), s.readString(), s.readString())

    override fun serializeTo(s: Serializer) {
        s.writeString(text)
        s.writeString(style)
        s.writeString(backgroundStyle)
        s.writeString(alignment)
        s.writeString(selectionColor)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActionText) return false

        return text == other.text
                && style == other.style
                && backgroundStyle == other.backgroundStyle
                && alignment == other.alignment
                && selectionColor == other.selectionColor
    }

    override fun hashCode(): Int {
        // Folds each field with multiplier 31 and uses 0 for a null field, so instances that are
        // equal under equals also hash equally.
        var result = text.hashCode()
        result = 31 * result + (style?.hashCode() ?: 0)
        result = 31 * result + (backgroundStyle?.hashCode() ?: 0)
        result = 31 * result + (alignment?.hashCode() ?: 0)
        result = 31 * result + (selectionColor?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ActionText(text=$text, style=$style, backgroundStyle=$backgroundStyle, alignment=$alignment, selectionColor=$selectionColor)"
    }

    companion object Parser {
        @JvmField
        val CREATOR: Serializer.Creator<ActionText> = object : Serializer.Creator<ActionText> {
            override fun createFromSerializer(s: Serializer): ActionText = ActionText(s)
            override fun newArray(size: Int): Array<ActionText?> = arrayOfNulls(size)
        }

        /**
         * Each call builds a fresh array, and fromJson matches exact, case-sensitive strings
         * against it.
         */
        fun allowedStyles(): Array<String> = arrayOf("classic", "cursive", "marker", "italics", "typewriter", "poster", "retro")
        fun allowedBackgroundStyles(): Array<String> = arrayOf("alpha", "none", "solid", "sticker", "neon")

        fun fromJson(json: JSONObject): ActionText {
            val style = json.optString("style", null)
            val background = json.optString("background_style", null)
            // A missing style or background passes, and only a present value outside its list is
            // rejected, so style "bold" throws.
            if (style != null && !allowedStyles().contains(style)) {
                throw JSONException("Not supported style $style for text")
            }
            if (background != null && !allowedBackgroundStyles().contains(background)) {
                throw JSONException("Not supported background style $background for text")
            }
            // getString throws JSONException when text is absent, while alignment and
            // selection_color are taken as given without checks.
            return ActionText(
                json.getString("text"),
                style,
                background,
                json.optString("alignment", null),
                json.optString("selection_color", null)
            )
        }
    }
}
