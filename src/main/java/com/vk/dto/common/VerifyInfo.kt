package com.vk.dto.common

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/** The marks of a page: verified (a checked official page) and trending. */
data class VerifyInfo(
    val isVerified: Boolean = false,
    val isTrending: Boolean = false
) : Serializer.StreamParcelableAdapter() {

    constructor(json: JSONObject) : this(json.optInt("verified") == 1, json.optInt("trending") == 1)

    /** True when the page has any mark to show. */
    fun has() = isVerified || isTrending

    override fun serializeTo(s: Serializer) {
        s.writeBoolean(isVerified)
        s.writeBoolean(isTrending)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<VerifyInfo> {
            override fun createFromSerializer(s: Serializer) = VerifyInfo(s.readBoolean(), s.readBoolean())

            override fun newArray(size: Int) = arrayOfNulls<VerifyInfo>(size)
        }
    }
}
