package xsna

import android.view.View

/** Puts one button in another's place. */
class ButtonSwitcher {
    fun swap(from: View, to: View, onSwap: () -> Unit) {
        from.visibility = View.GONE
        to.visibility = View.VISIBLE
        onSwap()
    }
}
