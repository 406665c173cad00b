/*
 * Three modes that JsApiMethod entries take as their backgroundMode.
 */
package com.vk.webapp.consts

enum class BackgroundWork {
    ALLOWED,
    FORBIDDEN,
    PARTIALLY_ALLOWED,
}
