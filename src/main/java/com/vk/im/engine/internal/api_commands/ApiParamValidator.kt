package com.vk.im.engine.internal.api_commands

/**
 * Rejects a request before it is sent when one of its parameters is invalid.
 */
object ApiParamValidator {

    @JvmStatic
    fun validate(name: String, value: Any?, isValid: Boolean) {
        if (!isValid) {
            throw IllegalArgumentException("Illegal value of $name: $value")
        }
    }
}
