/*
 * Deep-copies a VideoFile by a round trip through Serializer.
 */
package com.vk.catalog2.core.blocks

import com.vk.core.serialize.Serializer
import com.vk.dto.common.VideoFile

internal fun VideoFile.copy(): VideoFile = Serializer.copy(this) as VideoFile
