package com.vk.im.engine.models

/**
 * The smallest image of the list by area, or an empty image for an empty list.
 */
fun firstImageOf(list: List<Image>): Image = list.minOrNull() ?: Image()

/**
 * The largest image of the list by area, or an empty image for an empty list.
 */
fun lastImageOf(list: List<Image>): Image = list.maxOrNull() ?: Image()
