/*
 * Represents an email contact card with a label, an address and a numeric id. It is built from a
 * JSON object or read from a Serializer stream, and serializeTo writes it back in the same field
 * order. Equality combines the label, the address and the id.
 */
package com.vk.dto.identity

import com.vk.core.serialize.Serializer
import org.json.JSONObject

class IdentityEmail(override val label: IdentityLabel, val email: String, override val id: Int) : IdentityCard()
{
    constructor(json: JSONObject) : this(
            label = IdentityLabel(json.getJSONObject("label")),
            email = json.getString("email"),
            id = json.getInt("id")
    )

    /**
     * Reads the fields in the order serializeTo writes them: label, then email, then id. A null
     * label or string fails at the !! check.
     */
    constructor(s: Serializer) : this(
        label = s.readParcelable<IdentityLabel>(IdentityLabel::class.java.classLoader)!!,
        email = s.readString()!!,
        id = s.readInt()
    )

    /**
     * Sends only the label's name and the address; neither the card id nor the label id is
     * included.
     */
    override fun toJson(): JSONObject = JSONObject().apply {
        put("label", label.name)
        put("email", email)
    }

    override val title: String
        get() = label.name

    override val fullAddress: String
        get() = email

    val id2: Int
        get() = id

    override val type: String
        get() = "email"

    val label2: IdentityLabel
        get() = label

    override fun equals(other: Any?): Boolean
    {
        if(this === other)
            return true
        if(other !is IdentityEmail)
            return false
        // Labels are compared through IdentityLabel.equals, so two temporary labels that differ
        // only in letter case still count as equal here.
        return label == other.label && email == other.email && id == other.id
    }

    override fun hashCode(): Int
    {
        var result = label.hashCode()
        result = 31 * result + email.hashCode()
        result = 31 * result + id

        return result
    }

    override fun serializeTo(s: Serializer)
    {
        // This write order must stay in step with the Serializer constructor, which reads back the
        // label, then the string, then the int.
        s.writeParcelable(label)
        s.writeString(email)
        s.writeInt(id)
    }

    override fun toString(): String = "IdentityEmail(label=$label, email=$email, id=$id)"

    companion object
    {
        // Stream readers use this creator to rebuild instances through the Serializer constructor.
        @JvmField
        val CREATOR = object : Serializer.Creator<IdentityEmail>
        {
            override fun createFromSerializer(serializer: Serializer): IdentityEmail = IdentityEmail(s = serializer)

            override fun newArray(size: Int): Array<IdentityEmail?> = arrayOfNulls(size)
        }
    }
}
