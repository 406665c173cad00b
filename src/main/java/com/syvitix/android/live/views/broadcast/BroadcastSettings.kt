package com.syvitix.android.live.views.broadcast

/** The settings of a live broadcast. */
class BroadcastSettings {
    class Config
}
