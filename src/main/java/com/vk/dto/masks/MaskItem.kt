package com.vk.dto.masks

/** A mask as the catalog lists it, in its section. */
data class MaskItem(val mask: Mask, val section: MaskSection)
