package com.vk.camera.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The preview of the device camera (the Camera1 API) under the camera screen's controls. */
class Camera1View @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
