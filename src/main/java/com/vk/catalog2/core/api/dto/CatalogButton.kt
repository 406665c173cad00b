/*
 * Describes a catalog button with its action, title, owner, target section, block and screen,
 * filters, target block ids and a music tracks page id. It is built either from a server JSON
 * object by jsonParser or from a Serializer stream by CREATOR. serializeTo writes the nine fields
 * in a fixed order that CREATOR reads back in the same order, so the two must always change
 * together. equals and hashCode cover all nine fields, so two buttons built from the same data
 * compare equal.
 */
package com.vk.catalog2.core.api.dto

import com.vk.core.serialize.readStringList
import com.vk.core.extensions.toReadOnlyList
import com.vk.core.serialize.Serializer
import com.vk.dto.common.Action
import com.vk.dto.common.data.JsonParser
import org.json.JSONObject

class CatalogButton(
    val action: Action?,
    val title: String,
    val ownerId: Int,
    val sectionId: String?,
    val blockId: String?,
    val appScreen: String?,
    val filters: List<CatalogFilterData>?,
    val blocksIds: List<String>,
    val musicTracksPageId: String?
) : Serializer.StreamParcelableAdapter() {

    /**
     * The order of these writes is the stream format: adding, removing or reordering a write
     * without the matching read in CREATOR shifts every later field and breaks reading.
     */
    override fun serializeTo(s: Serializer) {
        s.writeParcelable(action)
        s.writeString(title)
        s.writeInt(ownerId)
        s.writeString(sectionId)
        s.writeString(blockId)
        s.writeString(appScreen)
        s.writeParcelableList(filters)
        s.writeStringList(blocksIds)
        s.writeString(musicTracksPageId)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CatalogButton) return false
        if (action != other.action) return false
        if (title != other.title) return false
        if (ownerId != other.ownerId) return false
        if (sectionId != other.sectionId) return false
        if (blockId != other.blockId) return false
        if (appScreen != other.appScreen) return false
        if (filters != other.filters) return false
        if (blocksIds != other.blocksIds) return false
        if (musicTracksPageId != other.musicTracksPageId) return false
        return true
    }

    override fun hashCode(): Int {
        // Nullable fields contribute 0 when null, and each step multiplies the running value by 31
        // before adding, so swapping the values of sectionId and blockId changes the hash.
        var result = action?.hashCode() ?: 0
        result = 31 * result + title.hashCode()
        result = 31 * result + ownerId
        result = 31 * result + (sectionId?.hashCode() ?: 0)
        result = 31 * result + (blockId?.hashCode() ?: 0)
        result = 31 * result + (appScreen?.hashCode() ?: 0)
        result = 31 * result + (filters?.hashCode() ?: 0)
        result = 31 * result + blocksIds.hashCode()
        result = 31 * result + (musicTracksPageId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "CatalogButton(action=$action, title=$title, ownerId=$ownerId, sectionId=$sectionId, blockId=$blockId, appScreen=$appScreen, filters=$filters, blocksIds=$blocksIds, musicTracksPageId=$musicTracksPageId)"

    companion object {

        @JvmField
        val CREATOR: Serializer.Creator<CatalogButton> = object : Serializer.Creator<CatalogButton> {
            override fun createFromSerializer(s: Serializer): CatalogButton {
                // Reads in the exact order serializeTo writes. A null title or null string list
                // becomes an empty value to satisfy the non-null parameters, while the other
                // strings and filters stay nullable.
                return CatalogButton(
                    s.readParcelable<Action>(Action::class.java.classLoader),
                    s.readString().orEmpty(),
                    s.readInt(),
                    s.readString(),
                    s.readString(),
                    s.readString(),
                    s.readArrayList(CatalogFilterData::class.java.classLoader),
                    s.readStringList().orEmpty(),
                    s.readString()
                )
            }

            override fun newArray(size: Int): Array<CatalogButton?> {
                return arrayOfNulls(size)
            }
        }

        @JvmField
        val jsonParser: JsonParser<CatalogButton> = object : JsonParser<CatalogButton> {
            override fun parse(json: JSONObject): CatalogButton {
                val action = Action.parse(json.optJSONObject("action"))
                val title = json.optString("title")
                val ownerId = json.optInt("owner_id")
                // The null fallback leaves these three fields null when the key is absent.
                val sectionId = json.optString("section_id", null)
                val blockId = json.optString("block_id", null)
                val appScreen = json.optString("app_screen", null)

                // Filters come from "options" whenever that key exists, even if its value is not
                // an array. In that case filters is null and "friends_lists" is not read; only
                // without "options" is "friends_lists" used.
                val filters: List<CatalogFilterData>? = if (json.has("options")) {
                    val jsonFilters = json.optJSONArray("options")
                    jsonFilters?.run {
                        return@run ArrayList<CatalogFilterData>(length()).apply {
                            for (i in 0 until length()) {
                                // Entries that are not JSON objects are skipped, so the list can
                                // be shorter than the array. A null result from the filter parser
                                // throws at the !!.
                                optJSONObject(i)?.let {
                                    add(CatalogFilterData.jsonParser.parse(it)!!)
                                }
                            }
                        }
                    }
                } else {
                    // An absent or non-array "friends_lists" leaves filters null rather than an
                    // empty list.
                    val friendsLists = json.optJSONArray("friends_lists")

                    friendsLists?.run {
                        return@run ArrayList<CatalogFilterData>(length()).apply {
                            for (i in 0 until length()) {
                                optJSONObject(i)?.let {
                                    add(CatalogFilterData.jsonParser.parse(it)!!)
                                }
                            }
                        }
                    }
                }

                // A missing "target_block_ids" becomes an empty list, so blocksIds is never null.
                val blocksIds = JsonParser.optStringList(json, "target_block_ids")
                    ?.toReadOnlyList().orEmpty()

                // Reads the same "block_id" key as blockId, but without the null fallback, so the
                // result is never null.
                val musicTracksPageId = json.optString("block_id")

                return CatalogButton(
                    action,
                    title,
                    ownerId,
                    sectionId,
                    blockId,
                    appScreen,
                    filters,
                    blocksIds,
                    musicTracksPageId
                )
            }
        }
    }
}
