package com.vk.ecomm.moderation.impl.restrictions.domain

/**
 * Tells what a viewer must do before seeing a good with an age limit: nothing, confirm the age,
 * or nothing at all can be done (the good is only for adults).
 */
class ModerationAdultCheckInteractor {
    /**
     * [underAgeLimits]: the good's age limit applies to the viewer. [hasBirthDay]: the viewer's
     * birthday is known, so the age is known to be below the limit; without it the viewer may
     * confirm being an adult.
     */
    fun checkAdult(underAgeLimits: Boolean, hasBirthDay: Boolean): CheckAdultResult = when {
        !underAgeLimits -> CheckAdultResult.ADULT_NOT_REQUIRED
        hasBirthDay -> CheckAdultResult.ONLY_FOR_ADULT
        else -> CheckAdultResult.CONFIRM_ADULT_REQUIRED
    }

    enum class CheckAdultResult {
        ONLY_FOR_ADULT,
        CONFIRM_ADULT_REQUIRED,
        ADULT_NOT_REQUIRED
    }
}
