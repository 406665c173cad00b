package com.vk.dto.discover.carousel

import com.vk.core.serialize.Serializer

/** Base of the items a discover carousel shows. */
abstract class CarouselItem : Serializer.StreamParcelableAdapter()
