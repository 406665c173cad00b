package shared

import android.app.Activity

/** A view (a promo) that the navigation shows over the activity's screens until it is removed. */
interface ScreenOverlay {
    fun show(activity: Activity)

    fun hide()
}
