/*
 * Share targets, each holding the lowercase string it stands for.
 */
package com.vk.webapp

enum class AppShareType(val value: String) {
    POST("post"),
    STORY("story"),
    MESSAGE("message"),
    QR("qr"),
    OTHER("other")
}
