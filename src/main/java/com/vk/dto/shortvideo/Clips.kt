package com.vk.dto.shortvideo

import com.vk.dto.common.ClipVideoFile

/** The first clips of a page and the cursor of the next ones. */
class Clips(val items: MutableList<ClipVideoFile>, val nextFrom: String?)
