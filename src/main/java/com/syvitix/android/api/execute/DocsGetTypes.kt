/*
 * Builds an "execute.getDocTypes" request for one owner and turns its response into a page of
 * documents, a list of per-type counts and an add flag. The init block sets the request
 * parameters, and parseResponse reads everything from the "response" object. Type maps numeric ids
 * from the server to enum constants with title string resources, and DocType uses it to parse each
 * item.
 */
package com.syvitix.android.api.execute

import com.vk.api.base.ApiRequest
import com.vk.api.base.Document
import com.vk.core.common.VkPaginationList
import com.vk.dto.common.id.UserId
import com.vk.im.R
import org.json.JSONObject
import pagination.PaginationListParser

class DocsGetTypes(oid: UserId) : ApiRequest<DocsGetTypes.Result>("execute.getDocTypes") {
    data class Result(
        var docs: VkPaginationList<Document> = VkPaginationList(),
        var docTypes: List<DocType> = arrayListOf(),
        var canAdd: Boolean = false
    )

    data class DocType(val type: Type, val count: Int) {
        constructor(jsonObject: JSONObject) : this(
            type = Type.fromId(jsonObject.getInt("id")),
            count = jsonObject.getInt("count")
        )
    }

    enum class Type(val id: Int, val titleRes: Int) {
        ALL(id = -1, titleRes = R.string.docs_type_all),
        TEXTS(id = 1, titleRes = R.string.docs_type_texts),
        ARCHIVES(id = 2, titleRes = R.string.docs_type_archives),
        GIFS(id = 3, titleRes = R.string.docs_type_gifs),
        IMAGES(id = 4, titleRes = R.string.docs_type_images),
        MUSIC(id = 5, titleRes = R.string.docs_type_music),
        VIDEOS(id = 6, titleRes = R.string.docs_type_videos),
        EBOOKS(id = 7, titleRes = R.string.docs_type_ebooks),
        OTHERS(id = 8, titleRes = R.string.docs_type_others);

        companion object {
            /**
             * A linear search over all constants; an id that matches none throws, so a single
             * unknown type in "items" fails the whole parse.
             */
            fun fromId(id: Int) = values().firstOrNull { it.id == id } ?: throw IllegalArgumentException()
        }
    }

    init {
        putUserIdParam("owner_id", oid)
        putIntParam("func_v", 3)
    }

    override fun parseResponse(o: JSONObject): Result {
        val jsonObject = o.getJSONObject("response")
        // A missing "can_add" defaults to 1, so canAdd is true unless the server sends another
        // value, e.g. 0 gives false.
        val canAdd = jsonObject.optInt("can_add", 1) == 1
        // Without a "docs" key the result holds an empty pagination list rather than null.
        val docs = if (jsonObject.has("docs")) PaginationListParser.parse(jsonObject.optJSONObject("docs"), Document.PARSER) else VkPaginationList()
        // The "all" entry always comes first, followed by the types from the response
        val docTypes = arrayListOf<DocType>().apply {
            // The count for ALL is fixed at 0 and is not summed from the other entries.
            add(DocType(Type.ALL, 0))
            jsonObject.optJSONArray("items")?.also {
                (0 until it.length()).forEach { i -> add(DocType(it.getJSONObject(i))) }
            }
        }
        return Result(
            docs = docs,
            docTypes = docTypes,
            canAdd = canAdd
        )
    }

    companion object DocsCompanion
}
