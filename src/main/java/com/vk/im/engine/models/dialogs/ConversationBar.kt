/*
 * Describes a conversation bar with a name, text, icon and buttons, and moves it through the
 * Serializer stream. The bar writes its buttons as a list and reads them back with Button.CREATOR.
 * Each button stores its layout and type enums as int ids, which fromId maps back to constants.
 */
package com.vk.im.engine.models.dialogs

import com.vk.core.serialize.Serializer

data class ConversationBar(
    val name: String = "",
    val text: String = "",
    val icon: String = "",
    val buttons: List<Button> = emptyList()
) : Serializer.StreamParcelable {

    private constructor(s: Serializer) : this(
        name = s.readString()!!,
        text = s.readString()!!,
        icon = s.readString()!!,
        buttons = s.readTypedList(Button.CREATOR)!!
    )

    override fun serializeTo(s: Serializer) {
        s.writeString(name)
        s.writeString(text)
        s.writeString(icon)
        s.writeList(buttons)
    }

    data class Button(
        val text: String = "",
        val layout: ButtonLayout = ButtonLayout.PRIMARY,
        val type: ButtonType = ButtonType.LINK,
        val link: String = "",
        val callbackData: String = ""
    ) : Serializer.StreamParcelableAdapter() {

        private constructor(s: Serializer) : this(
            text = s.readString()!!,
            layout = ButtonLayout.fromId(s.readInt()),
            type = ButtonType.fromId(s.readInt()),
            link = s.readString()!!,
            callbackData = s.readString()!!
        )

        override fun serializeTo(s: Serializer) {
            s.writeString(text)
            // Writing the declared id rather than the ordinal ties stored values to the numbers
            // given on each constant, not to their declaration order.
            s.writeInt(layout.id)
            s.writeInt(type.id)
            s.writeString(link)
            s.writeString(callbackData)
        }

        companion object {
            @JvmField
            val CREATOR = object : Serializer.Creator<Button> {
                override fun createFromSerializer(s: Serializer) = Button(s)
                override fun newArray(size: Int) = arrayOfNulls<Button>(size)
            }
        }
    }

    enum class ButtonLayout(val id: Int) {
        PRIMARY(0),
        SECONDARY(1);

        companion object {
            /**
             * Linear search over the constants; an id with no match, for example 2 here, throws
             * IllegalArgumentException instead of falling back to a default.
             */
            fun fromId(id: Int) = ButtonLayout.values().firstOrNull { it.id == id }
                ?: throw IllegalArgumentException("Unknown id=$id")
        }
    }

    enum class ButtonType(val id: Int) {
        UNKNOWN(0),
        LINK(1),
        CALLBACK(2);

        companion object {
            /**
             * Same lookup as ButtonLayout.fromId; id 0 maps to UNKNOWN, and only ids 0 to 2 are
             * accepted.
             */
            fun fromId(id: Int) = ButtonType.values().firstOrNull { it.id == id }
                ?: throw IllegalArgumentException("Unknown id=$id")
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<ConversationBar> {
            override fun createFromSerializer(s: Serializer) = ConversationBar(s)
            override fun newArray(size: Int) = arrayOfNulls<ConversationBar>(size)
        }
    }
}
