package com.vk.dto.common

/** A small picture (a pack's preview, a notification's icon) by its address. */
data class NotificationImage(val url: String?)
