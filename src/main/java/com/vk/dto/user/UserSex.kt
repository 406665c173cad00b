package com.vk.dto.user

/** A user's sex as the API gives it (sex: 1 female, 2 male, else not told). */
enum class UserSex {
    UNKNOWN, FEMALE, MALE;

    companion object {
        fun fromApi(sex: Int): UserSex = when (sex) {
            1 -> FEMALE
            2 -> MALE
            else -> UNKNOWN
        }
    }
}
