package com.vk.im.ui.components.common

/**
 * A choice of "do not disturb": notifications muted for [period] seconds (-1 for ever, 0 not
 * muted) and whether those that come make a sound.
 */
class DndPeriodAndSound(val period: Long, val useSound: Boolean)
