package com.syvitix.android.live.views.broadcast

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The view of a live broadcast that the camera screen shows in its live mode. */
class BroadcastView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
