/*
 * True only when both valid and rollbackEnabled are true.
 */
package com.vk.im.ui.components.account.edit

import io.reactivex.functions.BiFunction

internal object SaveEnabledCombiner : BiFunction<Boolean, Boolean, Boolean> {
    override fun apply(valid: Boolean, rollbackEnabled: Boolean): Boolean {
        return valid && rollbackEnabled
    }
}
