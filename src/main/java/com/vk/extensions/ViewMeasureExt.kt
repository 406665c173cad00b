package com.vk.extensions

import android.view.View
import viewext.doOnMeasured

/** Runs [action] once the view has been measured. */
fun <T : View> T.doOnMeasure(action: (T) -> Unit) = doOnMeasured(action)
