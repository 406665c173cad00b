/*
 * Represents a phone contact card with a label, a number and a numeric id. It is built from JSON
 * or read from a Serializer stream, and serializeTo writes it back in the order label, number, id.
 * The number is stored as given, while fullAddress always shows it with a leading plus sign.
 */
package com.vk.dto.identity

import com.vk.core.serialize.Serializer
import org.json.JSONObject

class IdentityPhone(override val label: IdentityLabel, val number: String, override val id: Int) : IdentityCard()
{
    constructor(json: JSONObject) : this(
            label = IdentityLabel(json.getJSONObject("label")),
            number = json.getString("number"),
            id = json.getInt("id")
    )

    /**
     * Reads the fields in the same order serializeTo writes them. A null label or number fails at
     * the !! check.
     */
    constructor(s: Serializer) : this(
        label = s.readParcelable<IdentityLabel>(IdentityLabel::class.java.classLoader)!!,
        number = s.readString()!!,
        id = s.readInt()
    )

    /**
     * Adds a plus sign only when one is missing: "79001234567" gives "+79001234567", and
     * "+79001234567" is returned unchanged.
     */
    val formattedNumber: String
        get() = if(number.startsWith("+")) number else "+$number"

    /**
     * Sends the raw stored number, not formattedNumber, and leaves out the card id.
     */
    override fun toJson(): JSONObject = JSONObject().apply {
        put("label", label.name)
        put("number", number)
    }

    val label2: IdentityLabel
        get() = label

    val id2: Int
        get() = id

    override val title: String
        get() = label.name

    override val fullAddress: String
        get() = formattedNumber

    override val type: String
        get() = "phone"

    override fun equals(other: Any?): Boolean
    {
        if(this === other)
            return true
        if(other !is IdentityPhone)
            return false
        // Compares the raw number, so "7900" and "+7900" are different cards even though both show
        // the same fullAddress.
        return label == other.label && number == other.number && id == other.id
    }

    override fun hashCode(): Int
    {
        var result = label.hashCode()
        result = 31 * result + number.hashCode()
        result = 31 * result + id

        return result
    }

    override fun serializeTo(s: Serializer)
    {
        // This write order must match the Serializer constructor's read order: label, then string,
        // then int.
        s.writeParcelable(label)
        s.writeString(number)
        s.writeInt(id)
    }

    override fun toString(): String = "IdentityPhone(label=$label, number=$number, id=$id)"

    companion object
    {
        // Stream readers use this creator to rebuild phone cards through the Serializer
        // constructor.
        @JvmField val CREATOR = object : Serializer.Creator<IdentityPhone>
        {
            override fun createFromSerializer(serializer: Serializer): IdentityPhone = IdentityPhone(s = serializer)

            override fun newArray(size: Int): Array<IdentityPhone?> = arrayOfNulls(size)
        }
    }
}
