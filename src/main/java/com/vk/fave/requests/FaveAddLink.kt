/*
 * Builds the execute.addFaveLink API request, which saves a link of a given type with a ref to
 * favorites and parses the returned item as a FaveItem.
 */
package com.vk.fave.requests

import android.util.SparseArray
import com.vk.api.base.ApiRequest
import com.vk.fave.entities.FaveItem
import org.json.JSONObject

class FaveAddLink(
    link: String,
    type: LinkType,
    ref: String
) : ApiRequest<FaveItem>("execute.addFaveLink") {
    /**
     * Maps each link type to the string sent as the "type" parameter.
     */
    enum class LinkType(private val type: String) {
        ALIEXPRESS_PRODUCT("aliexpress_product");

        fun getValue(): String {
            return type
        }
    }

    init {
        addParam("link", link)
        addParam("type", type.getValue())
        // func_v is always sent as 2, whatever the link or type.
        addIntParam("func_v", 2)
        addParam("ref", ref)
    }

    /**
     * Parses the object under "response" with no owners. JSONObject throws if "response" is
     * missing.
     */
    override fun parseResponse(json: JSONObject): FaveItem {
        return FaveItem.parse(
            json.getJSONObject("response"),
            SparseArray()
        )
    }
}
