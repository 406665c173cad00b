package uitracking

import androidx.fragment.app.Fragment

/** A screen that hosts others: the navigation tracking reports the one it shows now. */
interface UiTrackingScreen {
    fun getUiTrackingFragment(): Fragment?
}
