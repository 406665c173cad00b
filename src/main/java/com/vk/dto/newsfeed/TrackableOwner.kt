package com.vk.dto.newsfeed

import com.vk.dto.user.UserProfile

/** A user shown in a block, with the code that tells the server where the user was seen. */
class TrackableOwner(val owner: UserProfile, val trackCode: String?)
