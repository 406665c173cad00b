package com.vk.voip.ui.utils

import com.vk.mvi.viewmodel.LifecycleInitializer

/** Creates the view model in its fragment's store, so that later reads find it there. */
fun LifecycleInitializer<*, *>.initialize() {
    getViewModel()
}
