package com.vk.im.engine.models.users

/**
 * A user of the network as the messenger shows them.
 */
data class User(
    val userId: Long,
    val firstName: String = "",
    val lastName: String = "",
    val photo: String = ""
) {
    val id: Long get() = userId

    /** The full name: first and last, whichever are known. */
    fun name(): String = listOf(firstName, lastName).filter { it.isNotEmpty() }.joinToString(" ")
}
