package com.vk.httpexecutor.api

/**
 * A host with an optional port (null: the scheme's default).
 */
data class HostAddress(
    val host: String,
    val port: Int? = null,
)
