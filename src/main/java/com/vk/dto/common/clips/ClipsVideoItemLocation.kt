package com.vk.dto.common.clips

import java.io.Serializable

/**
 * Where a clip track's original file came from: its content uri (gallery) or file path (camera).
 * Kept in editor parcels as a value.
 */
data class ClipsVideoItemLocation(
    val uri: String?,
    val path: String?,
) : Serializable
