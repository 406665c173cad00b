/*
 * Marker exception with no message or cause, identified only by type.
 */
package com.vk.im.signup.domain.model.exceptions

class AvatarResultException : Exception()
