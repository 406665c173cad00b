/*
 * Sets the view's visibility only when the view exists and the value differs.
 */
package com.syvitix.android

import android.view.View

object ViewUtils {
    @JvmStatic
    fun setVisibility(view: View?, visibility: Int) {
        if (view != null && view.visibility != visibility) view.visibility = visibility
    }
}
