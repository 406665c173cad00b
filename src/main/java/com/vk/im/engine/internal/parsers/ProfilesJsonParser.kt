/*
 * Builds one ProfilesSimpleInfo from an answer's users and groups arrays, users first; an absent
 * array is skipped.
 */
package com.vk.im.engine.internal.parsers

import com.vk.im.engine.models.ProfilesSimpleInfo
import org.json.JSONObject

/**
 * Reads the "profiles" (users) and "groups" arrays an extended answer carries.
 */
object ProfilesJsonParser {

    @JvmStatic
    fun parse(joResponse: JSONObject): ProfilesSimpleInfo {
        val info = ProfilesSimpleInfo()
        val users = joResponse.optJSONArray("profiles")
        if (users != null) {
            for (i in 0 until users.length()) {
                val jo = users.getJSONObject(i)
                // Empty name parts are dropped, so a user with only a first name gets "Ann", not
                // "Ann ".
                val name = listOf(jo.optString("first_name"), jo.optString("last_name"))
                    .filter { it.isNotEmpty() }
                    .joinToString(" ")
                info.add(ProfilesSimpleInfo.Profile(jo.getInt("id"), name, jo.optString("photo_100")))
            }
        }
        val groups = joResponse.optJSONArray("groups")
        if (groups != null) {
            for (i in 0 until groups.length()) {
                val jo = groups.getJSONObject(i)
                // Groups take their negated id, so group 7 is kept at -7.
                info.add(ProfilesSimpleInfo.Profile(-jo.getInt("id"), jo.optString("name"), jo.optString("photo_100")))
            }
        }
        return info
    }
}
