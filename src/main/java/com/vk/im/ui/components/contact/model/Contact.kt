package com.vk.im.ui.components.contact.model

/**
 * What the contact screen shows of a user: the name and status, the links to reach them, and
 * what the signed-in user may do with them.
 */
data class Contact(
    val name: String,
    val status: String?,
    val mobilePhone: String?,
    val pageLink: String?,
    val verified: Boolean,
    val blocked: Boolean,
    val canWrite: Boolean,
    val canCall: Boolean,
    val notificationEnabled: Boolean
)
