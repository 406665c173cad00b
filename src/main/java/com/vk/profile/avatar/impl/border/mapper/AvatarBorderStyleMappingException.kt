/*
 * Wraps a throwable raised while mapping an avatar border style.
 */
package com.vk.profile.avatar.impl.border.mapper

class AvatarBorderStyleMappingException(thr: Throwable) : Exception(thr)
