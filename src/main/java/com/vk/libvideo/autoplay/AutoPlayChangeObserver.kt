/*
 * Property delegate that asks VideoAutoPlay to refresh autoplay after every assignment, even when
 * the new config equals the old one. It does this only while the global autoplay setting is on.
 */
package com.vk.libvideo.autoplay

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import xsna.Dependencies

class AutoPlayChangeObserver(initialValue: AutoPlayConfig, private val play: VideoAutoPlay) : ObservableProperty<AutoPlayConfig>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: AutoPlayConfig, newValue: AutoPlayConfig) {
        if (Dependencies.get().settings().isAutoPlayEnabled) {
            play.refreshAutoPlay()
        }
    }
}
