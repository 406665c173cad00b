package com.vk.dto.common.clips

import java.io.Serializable

/**
 * The placement of a clip's video track in the editor's frame: scale, rotation (degrees) and shift
 * (fractions of the frame). Kept in editor parcels as a value.
 */
data class VideoTransform(
    val scale: Float = 1f,
    val rotation: Float = 0f,
    val translationX: Float = 0f,
    val translationY: Float = 0f,
) : Serializable
