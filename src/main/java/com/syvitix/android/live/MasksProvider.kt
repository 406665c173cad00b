package com.syvitix.android.live

/** The masks button's host: it shows the hint and the count of new masks. */
interface MasksProvider {
    fun showMasksHint()

    fun setMasksCounter(counter: String)

    fun setMasksCounterVisible(visible: Boolean)
}
