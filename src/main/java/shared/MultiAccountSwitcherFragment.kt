package shared

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.vk.auth.multiaccount.MultiAccountSwitcherView

/**
 * The account switcher as a dialog.
 */
class MultiAccountSwitcherFragment : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        MultiAccountSwitcherView(requireContext(), null)
}
