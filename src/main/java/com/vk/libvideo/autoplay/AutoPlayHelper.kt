package com.vk.libvideo.autoplay

import xsna.Dependencies

/** Whether videos play by themselves, as the data settings set it. */
object AutoPlayHelper {
    fun isAutoPlayEnabled(): Boolean = Dependencies.get().settings().isAutoPlayEnabled
}
