/*
 * An error handler that drops every Throwable and does nothing.
 */
package com.vk.profile.ui.community.adresses

object ErrorIgnorer : (Throwable) -> Unit {
    override fun invoke(e: Throwable) = Unit
}
