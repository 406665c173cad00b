/*
 * Exception whose type field tells an equality failure from a length failure.
 */
package com.vk.im.signup.domain.model.exceptions

class PasswordConfirmationException(val type: Type) : Exception() {
    enum class Type {
        EQUALITY,
        LENGTH,
    }
}
