package com.vk.core.util

import java.security.MessageDigest

/**
 * Digests of strings, as lower-case hex.
 */
object Hashes {

    /** The MD5 of the string's UTF-8 bytes. */
    @JvmStatic
    fun hash(value: String): String =
        MessageDigest.getInstance("MD5").digest(value.toByteArray()).joinToString("") { "%02x".format(it) }
}
