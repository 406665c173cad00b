package com.syvitix.android.live

/** Hears the live stream of the camera screen. */
interface LiveListener
