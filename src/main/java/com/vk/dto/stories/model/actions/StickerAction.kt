/*
 * Common serializable base type that every sticker action here extends.
 */
package com.vk.dto.stories.model.actions

import com.vk.core.serialize.Serializer

abstract class StickerAction : Serializer.StreamParcelableAdapter()
