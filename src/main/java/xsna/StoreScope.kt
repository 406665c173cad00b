package xsna

import androidx.lifecycle.ViewModel

/** The state the tabs of one video publishing screen share; it lives as long as their activity. */
class StoreScope : ViewModel() {
    private val clip = ClipPublishState()

    fun state(): ClipPublishState = clip
}
