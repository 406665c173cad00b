/*
 * Preview of a group invite link that combines the link, its group and a list of user profiles. It
 * is built either from a JSON object or from an Android Parcel. The companion parses each JSON
 * part on its own and also serves as the Parcelable creator.
 */
package com.vk.dto.group

import android.os.Parcel
import android.os.Parcelable
import com.vk.dto.user.UserProfile
import org.json.JSONObject

class InviteLinkPreview(
    val inviteLink: InviteLink?,
    val group: Group?,
    val profiles: List<UserProfile>?
) : Parcelable {

    /**
     * Reads the link, the group and the profiles in the same order that writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable<InviteLink>(InviteLink::class.java.classLoader),
        parcel.readParcelable<Group>(Group::class.java.classLoader),
        parcel.createTypedArrayList(UserProfile.CREATOR)
    ) {
    }

    /**
     * A null json, or a missing key, leaves the matching property null.
     */
    constructor(json: JSONObject?) : this(
        parseInviteLink(json),
        parseGroup(json),
        parseProfiles(json)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(inviteLink, flags)
        parcel.writeParcelable(group, flags)
        parcel.writeTypedList(profiles)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InviteLinkPreview> {
        private fun parseInviteLink(json: JSONObject?) = json?.optJSONObject("invite_link")?.let { InviteLink(it) }

        private fun parseGroup(json: JSONObject?) = json?.optJSONObject("group")?.let { Group(it) }

        /**
         * Each element of "profiles" is turned into a UserProfile by its index. An empty array
         * gives an empty list, not null.
         */
        private fun parseProfiles(json: JSONObject?) = json?.optJSONArray("profiles")?.let { arr ->
            val list = ArrayList<UserProfile>()
            for (i in 0 until arr.length()) {
                val item = arr.optJSONObject(i)
                list.add(UserProfile(item))
            }
            list
        }

        override fun createFromParcel(parcel: Parcel): InviteLinkPreview {
            return InviteLinkPreview(parcel)
        }

        override fun newArray(size: Int): Array<InviteLinkPreview?> {
            return arrayOfNulls(size)
        }
    }

}
