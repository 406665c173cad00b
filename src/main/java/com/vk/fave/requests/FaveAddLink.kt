package com.vk.fave.requests

import android.util.ArrayMap
import android.util.SparseArray
import com.vk.fave.FaveItem
import org.json.JSONObject
import xsna.ListRequest
import java.util.LinkedHashMap

class FaveAddLink(
    link: String,
    type: LinkType,
    ref: String
) : ListRequest<FaveItem>("execute.addFaveLink") {
    /**
     * The string value is sent as the "type" request parameter.
     */
    enum class LinkType(private val type: String) {
        ALIEXPRESS_PRODUCT("aliexpress_product");

        fun getValue(): String {
            return type
        }
    }

    init {
        setMode(1)
        addParam("link", link)
        addParam("type", type.getValue())
        addIntParam("func_v", 2)
        addParam("ref", ref)
    }

    /**
     * Parses the object under "response", passing new, empty collections. JSONObject throws if
     * "response" is missing.
     */
    override fun parseResponse(json: JSONObject): FaveItem {
        return FaveItem.parse(
            json.getJSONObject("response"),
            ArrayMap(),
            SparseArray(),
            LinkedHashMap()
        )
    }
}
