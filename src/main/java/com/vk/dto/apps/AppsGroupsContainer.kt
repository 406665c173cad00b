/*
 * Holds a group together with its install flag and description. It is built either from a JSON
 * object or from a Serializer stream, and it can be written back to that stream.
 */
package com.vk.dto.apps

import com.vk.core.serialize.Serializer
import com.vk.dto.group.Group
import org.json.JSONException
import org.json.JSONObject

data class AppsGroupsContainer(
    val group: Group,
    val isCanInstall: Boolean,
    val installDescription: String
) : Serializer.StreamParcelable {
    /**
     * The field order here must match the reads in CREATOR.createFromSerializer, which are group,
     * then boolean, then string.
     */
    override fun serializeTo(s: Serializer) {
        s.writeStreamParcelable(group)
        s.writeBoolean(isCanInstall)
        s.writeString(installDescription)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<AppsGroupsContainer> = object : Serializer.Creator<AppsGroupsContainer> {
            // Reads in write order, and the non-null assertions throw if the stream holds a null
            // group or description.
            override fun createFromSerializer(s: Serializer): AppsGroupsContainer = AppsGroupsContainer(
                s.readStreamParcelable(Group::class.java.classLoader)!!,
                s.readBoolean(),
                s.readString()!!
            )

            override fun newArray(size: Int): Array<AppsGroupsContainer?> = arrayOfNulls(size)
        }

        /**
         * getJSONObject, getBoolean and getString throw JSONException when a key is missing or has
         * the wrong type, so none of the fields has a default.
         */
        @Throws(JSONException::class)
        fun fromJson(json: JSONObject): AppsGroupsContainer =
            AppsGroupsContainer(Group(json.getJSONObject("group")), json.getBoolean("can_install"), json.getString("install_description"))
    }
}
