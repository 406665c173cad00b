/*
 * Advice about two user profiles and a text. Its photos come from the profiles' avatar images,
 * chosen for the screen width. Its main photo is the second profile's, and sharing points to the
 * second profile's page.
 */
package com.vk.dto.stories.model.advice

import com.vk.core.serialize.Serializer
import com.vk.core.util.Screen
import com.vk.dto.common.id.UserId
import com.vk.dto.photo.Photo
import com.vk.dto.stories.entities.StorySharingInfo
import com.vk.dto.user.UserProfile
import shared.VkHosts
import shared.PhotoConverters

class FriendshipAdvice : Advice {

    val firstProfile: UserProfile?

    val secondProfile: UserProfile?

    val text: String

    constructor(
        firstProfile: UserProfile?,
        secondProfile: UserProfile?,
        text: String,
        type: AdviceType,
        title: String,
        description: String,
        timestamp: Long,
        id: Int,
        ownerId: UserId,
        unseen: Boolean,
        link: String?
    ) : super(
        type,
        title,
        description,
        timestamp,
        id,
        ownerId,
        unseen,
        link
    ) {
        this.firstProfile = firstProfile
        this.secondProfile = secondProfile
        this.text = text
    }

    val secondPhoto: Photo?
        get() {
            return secondProfile?.let { profile ->
                getProfilePhoto(profile)
            }
        }

    /**
     * Picks the avatar image that best matches the display width and converts it to a Photo.
     * Returns null when the profile has no avatar image.
     */
    fun getProfilePhoto(profile: UserProfile): Photo? {
        return profile.avatarImage
            ?.getBestImage(Screen.displayWidth())
            ?.let { PhotoConverters.toPhoto(it) }
    }

    /**
     * Uses the second profile's photo, so toStoryEntry takes it, and it is null when secondProfile
     * is null.
     */
    override val photo: Photo?
        get() = secondPhoto

    val firstPhoto: Photo?
        get() = firstProfile?.let {
            getProfilePhoto(it)
        }

    /**
     * Builds a profile url from the current host and secondProfile's uid, then passes sharing type
     * 24 and the name "profile".
     */
    override val sharingInfo: StorySharingInfo
        get() {
            val url = "https://${VkHosts.host()}/id${secondProfile?.uid}"
            return toSharingInfo(24, "profile", url)
        }

    /**
     * The profiles and text follow the base fields, matching the read order in the Serializer
     * constructor.
     */
    override fun serializeTo(serializer: Serializer) {
        super.serializeTo(serializer)
        serializer.writeStreamParcelable(firstProfile)
        serializer.writeStreamParcelable(secondProfile)
        serializer.writeString(text)
    }

    constructor(serializer: Serializer) : super(serializer) {
        firstProfile = serializer.readStreamParcelable(UserProfile::class.java.classLoader)
        secondProfile = serializer.readStreamParcelable(UserProfile::class.java.classLoader)
        // A missing text is read as an empty string.
        text = serializer.readString() ?: ""
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<FriendshipAdvice> = object : Serializer.Creator<FriendshipAdvice> {
            override fun createFromSerializer(serializer: Serializer) = FriendshipAdvice(serializer)

            override fun newArray(size: Int): Array<FriendshipAdvice?> = arrayOfNulls(size)
        }
    }
}
