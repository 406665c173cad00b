package navigation

import android.content.Intent
import androidx.fragment.app.Fragment

/** Starts screens for a result whose answer comes back to a fragment's onActivityResult. */
class FragmentLaunchers private constructor(private val fragment: Fragment) {
    fun startForResult(intent: Intent, requestCode: Int) = fragment.startActivityForResult(intent, requestCode)

    fun context() = fragment.requireContext()

    companion object {
        fun fromFragment(fragment: Fragment) = FragmentLaunchers(fragment)
    }
}
