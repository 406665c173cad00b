package com.vk.voip.ui.onboarding.features

/** A feature of the call that the onboarding tells the user of until it has been used. */
enum class FeatureId {
    REACTIONS,
}
