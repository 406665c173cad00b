/*
 * True only when neither name is empty or made only of whitespace.
 */
package com.vk.im.ui.components.account.edit

import io.reactivex.functions.BiFunction

internal object NamesFilledCombiner : BiFunction<String, String, Boolean> {
    override fun apply(firstName: String, lastName: String): Boolean {
        return firstName.isNotBlank() && lastName.isNotBlank()
    }
}
