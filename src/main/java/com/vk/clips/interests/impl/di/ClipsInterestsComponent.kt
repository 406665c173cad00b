package com.vk.clips.interests.impl.di

import com.vk.clips.interests.impl.data.ClipsInterestsRepository

/**
 * What the clips interests onboarding takes from the clips component: the repository of the
 * interests a user picks for the clips feed.
 */
interface ClipsInterestsComponent {
    fun repository(): ClipsInterestsRepository
}
