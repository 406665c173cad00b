package com.vk.profile.presenter

import com.syvitix.android.api.ExtendedUserProfile
import com.vk.dto.common.id.UserId

/** The presenter of a page whose cover a [com.vk.profile.data.cover.model.CommunityCoverModel] plays. */
interface CoverPresenter {
    fun getProfile(): ExtendedUserProfile?

    fun getOwnerId(): UserId?
}
