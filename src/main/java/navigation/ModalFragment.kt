package navigation

import android.app.Dialog
import androidx.fragment.app.DialogFragment

/**
 * A screen shown as a sheet over the others: its host keeps it registered while it is open
 * ([FragmentHost.router]) and it closes on a swipe or a tap outside.
 */
interface ModalFragment {
    /** Whether the screen below stays seen through the sheet's backdrop. */
    val isTransparentBackground: Boolean

    fun getThemeRes(): Int

    /** The space kept free above the expanded sheet. */
    fun getTopInset(): Int

    fun getSheetMode(): Int

    fun isSwipeCloseable(): Boolean = true

    fun isDraggable(): Boolean = true

    fun isSheetModal(): Boolean = true

    /** The dialog the sheet shows in, when it is shown as a dialog rather than in the host's stack. */
    fun modalDialog(): Dialog? = (this as? DialogFragment)?.takeIf { it.showsDialog }?.dialog
}
