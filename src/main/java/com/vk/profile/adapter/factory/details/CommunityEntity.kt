/*
 * Holds a snapshot of a community profile's details and carries it through the app's Serializer as
 * a parcelable. One constructor copies fields from ProfileData, taking the members count and
 * avatar URL from its user and the verified flag from ProfileUtils. The other constructor rebuilds
 * the object from a Serializer, reading in the same order that serializeTo writes. CREATOR links
 * the two for the Serializer framework, and all setters are private, so values are set only inside
 * this class.
 */
package com.vk.profile.adapter.factory.details

import com.vk.core.serialize.Serializer
import com.vk.dto.profile.Address
import com.vk.profile.utils.ProfileUtils
import com.vk.dto.user.UserProfile
import com.syvitix.android.api.ExtendedUserProfile
import com.syvitix.android.api.ProfileData

/**
 * The no-argument constructor leaves every field at its default, and both secondary constructors
 * call it first before filling the fields.
 */
class CommunityEntity() : Serializer.StreamParcelableAdapter() {

    var name: String? = null
        private set
    var description: String? = null
        private set
    var address: Address? = null
        private set
    var owner: UserProfile? = null
        private set
    var phone: String? = null
        private set
    /**
     * Numeric fields default to 0 or 0.0 when nothing fills them, so a zero cannot be told apart
     * from a missing value.
     */
    var membersCount: Int = 0
        private set
    var type: Int = 0
        private set
    var links: ArrayList<ExtendedUserProfile.Link>? = null
        private set
    var contacts: ArrayList<ExtendedUserProfile.Contact>? = null
        private set
    var website: String? = null
        private set
    var city: String? = null
        private set
    var country: String? = null
        private set
    var activity: String? = null
        private set
    var latitude: Double = 0.0
        private set
    var longitude: Double = 0.0
        private set
    var photo: String? = null
        private set
    var avatarUrl: String? = null
        private set
    var rating: Int = 0
        private set
    var isVerified: Boolean = false
        private set
    var followersCount: Int = 0
        private set
    var friendsCount: Int = 0
        private set

    /**
     * Values are assigned as they come, with no checks, so nulls from the profile pass straight
     * into the nullable fields.
     */
    constructor(profile: ProfileData) : this() {
        this.name = profile.name
        this.description = profile.description
        this.address = profile.getAddress()
        this.owner = profile.getOwner()
        this.phone = profile.phone
        this.membersCount = profile.user.membersCount
        this.type = profile.getType()
        this.links = profile.links
        this.contacts = profile.contacts
        this.website = profile.website
        this.city = profile.city
        this.country = profile.country
        this.activity = profile.activity
        this.latitude = profile.latitude
        this.longitude = profile.longitude
        this.photo = profile.photo
        this.avatarUrl = profile.user.avatarUrl
        this.rating = profile.getRating()
        this.isVerified = ProfileUtils.isVerified(profile)
        this.followersCount = profile.followersCount
        this.friendsCount = profile.friendsCount
    }

    // Порядок записи должен совпадать с порядком чтения в конструкторе из Serializer
    override fun serializeTo(s: Serializer) {
        s.writeString(name)
        s.writeString(description)
        s.writeParcelable(address)
        s.writeParcelable(owner)
        s.writeString(phone)
        s.writeInt(membersCount)
        s.writeInt(type)
        s.writeString(website)
        s.writeString(city)
        s.writeString(country)
        s.writeString(activity)
        s.writeDouble(latitude)
        s.writeDouble(longitude)
        s.writeString(photo)
        s.writeString(avatarUrl)
        s.writeInt(rating)
        // The Boolean is stored as one byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        s.writeByte(if (isVerified) 1.toByte() else 0.toByte())
        s.writeInt(followersCount)
        s.writeInt(friendsCount)
        // The two lists go at the end of the stream, unlike their place among the fields, and the
        // reader below fetches them last to match.
        s.writeList(links)
        s.writeList(contacts)
    }

    constructor(s: Serializer) : this() {
        name = s.readString()
        description = s.readString()
        // Each parcelable is read with its own class's loader so the Serializer can create that
        // type.
        address = s.readParcelable(Address::class.java.classLoader)
        owner = s.readParcelable(UserProfile::class.java.classLoader)
        phone = s.readString()
        membersCount = s.readInt()
        type = s.readInt()
        website = s.readString()
        city = s.readString()
        country = s.readString()
        activity = s.readString()
        latitude = s.readDouble()
        longitude = s.readDouble()
        photo = s.readString()
        avatarUrl = s.readString()
        rating = s.readInt()
        isVerified = s.readByte() != 0.toByte()
        followersCount = s.readInt()
        friendsCount = s.readInt()
        // The lists are read with the loaders of their element classes, mirroring the order of
        // writeList above.
        links = s.readArrayList(ExtendedUserProfile.Link::class.java.classLoader)
        contacts = s.readArrayList(ExtendedUserProfile.Contact::class.java.classLoader)
    }

    companion object {

        @JvmField
        val CREATOR = object : Serializer.Creator<CommunityEntity> {
            override fun createFromSerializer(s: Serializer): CommunityEntity {
                return CommunityEntity(s)
            }

            // This returns an array of the requested size with every slot null.
            override fun newArray(size: Int) = arrayOfNulls<CommunityEntity>(size)
        }
    }
}
