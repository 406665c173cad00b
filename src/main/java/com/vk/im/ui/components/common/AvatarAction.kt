/*
 * Choices for setting an avatar from the gallery or camera, or removing it.
 */
package com.vk.im.ui.components.common

enum class AvatarAction {
    CHANGE_BY_GALLERY,
    CHANGE_BY_CAMERA,
    REMOVE
}
