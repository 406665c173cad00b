package com.vk.dto.user

import com.vk.dto.newsfeed.Owner

/**
 * A user profile made from an owner that the API gave: its id, name (as the full name and, split
 * at the first space, the first and last names) and photo.
 */
fun UserProfile(owner: Owner): UserProfile = UserProfile().apply {
    uid = owner.uid
    fullName = owner.name ?: ""
    val space = fullName.indexOf(' ')
    firstName = if (space < 0) fullName else fullName.substring(0, space)
    lastName = if (space < 0) "" else fullName.substring(space + 1)
    photo = owner.photo
}
