/*
 * Maps every Throwable, whatever its type, to the constant -1 without inspecting the error.
 */
package com.vk.profile.ui.community

internal object ErrorToMinusOneMapper : (Throwable) -> Int {
    override fun invoke(th: Throwable): Int {
        return -1
    }
}
