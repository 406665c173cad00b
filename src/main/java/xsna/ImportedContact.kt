package xsna

import com.vk.dto.common.id.UserId
import org.json.JSONObject

/**
 * A user found by a phone of the address book: the user's name and photo, the name the address
 * book gives the contact, and what the profile is opened with (the API's track code, the source
 * the user was found by).
 */
data class ImportedContact(
    val userId: UserId,
    val name: String,
    val photo: String?,
    val contactName: String,
    val trackCode: String?,
    val source: String
) {
    companion object {
        const val SOURCE_ADDRESS_BOOK = "address_book"

        /** A user of the API's answer, named in the address book [contactName]. */
        @JvmStatic
        fun parse(json: JSONObject, contactName: String): ImportedContact = ImportedContact(
            userId = UserId(json.getLong("id")),
            name = listOf(json.optString("first_name"), json.optString("last_name")).filter { it.isNotEmpty() }.joinToString(" "),
            photo = json.optString("photo_100").takeIf { it.isNotEmpty() },
            contactName = contactName,
            trackCode = json.optString("track_code").takeIf { it.isNotEmpty() },
            source = SOURCE_ADDRESS_BOOK
        )
    }
}
