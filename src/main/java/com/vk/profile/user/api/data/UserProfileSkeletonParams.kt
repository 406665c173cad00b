package com.vk.profile.user.api.data

import android.os.Parcelable
import com.vk.dto.common.VerifyInfo
import kotlinx.parcelize.Parcelize

/** What a user's page shows while it loads: the name, photo, marks and online state known before. */
@Parcelize
data class UserProfileSkeletonParams(
    val name: String?,
    val photo: String?,
    val verifyInfo: VerifyInfo?,
    val online: Boolean
) : Parcelable
