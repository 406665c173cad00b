/*
 * A news entry of type 41 with key "experts" that holds a title and a list of owner profiles.
 * serializeTo writes the title and then the owners, and CREATOR reads them back in that order.
 * parse builds an instance from JSON by looking up each listed user id in an already parsed map of
 * profiles.
 */
package com.vk.discover

import com.vk.core.serialize.Serializer
import com.vk.dto.common.id.UserId
import com.vk.dto.newsfeed.Owner
import com.vk.dto.newsfeed.entries.NewsEntry
import org.json.JSONObject

class Experts(val title: String?, val owners: ArrayList<Owner>) :
    NewsEntry() {

    override fun serializeTo(s: Serializer) {
        s.writeString(title)
        s.writeList(owners)
    }

    override val type get() = 41

    override val typeKey get() = "experts"

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<Experts> {
            override fun createFromSerializer(s: Serializer): Experts {
                // The owner list is read with !!, so a stream without a list throws.
                return Experts(s.readString(), s.readTypedList(Owner.CREATOR)!!)
            }

            override fun newArray(size: Int): Array<Experts?> {
                return arrayOfNulls(size)
            }
        }

        fun parse(json: JSONObject, profilesMap: Map<UserId, Owner>?): Experts {
            val owners = arrayListOf<Owner>()
            // With no profiles map or no "expert_user_ids" array, the entry gets an empty owner
            // list.
            if (profilesMap != null) {
                val expertIds = json.optJSONArray("expert_user_ids")
                if (expertIds != null) {
                    for (index in 0 until expertIds.length()) {
                        // Each id must be present in the map; a missing profile makes !! throw,
                        // failing the whole parse.
                        owners.add(profilesMap[UserId(expertIds.getLong(index))]!!)
                    }
                }
            }
            return Experts(json.optString("title"), owners)
        }
    }
}
