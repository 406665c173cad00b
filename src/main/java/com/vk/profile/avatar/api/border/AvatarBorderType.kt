/*
 * Lists the shapes an avatar border can take.
 */
package com.vk.profile.avatar.api.border

enum class AvatarBorderType {
    CIRCLE,
    HEXAGON
}
