package xsna

import android.view.View
import com.vk.core.ui.bottomsheet.internal.ModalBottomSheetBehavior

/** A settle callback for a sheet that keeps its peek height as it is set, whatever it settles at. */
class NoOpSettleCallback : ModalBottomSheetBehavior.SettleCallback {
    override fun onSettled(sheet: View, state: Int) = Unit
}
