package com.vk.api.generated.users.dto

/** A field of a user that users.get is asked for ("fields"), by the API's name. */
enum class UsersFieldsDto(val value: String) {
    CAN_WRITE_PRIVATE_MESSAGE("can_write_private_message"),
    FRIEND_STATUS("friend_status"),
    IS_FRIEND("is_friend"),
    THIRD_PARTY_BUTTONS("third_party_buttons"),
}
