package navigation

import android.app.Activity
import com.vk.core.fragments.BaseFragment
import com.vk.core.fragments.FragmentHostProvider

/**
 * The sheets open in [activity]: a sheet registers as it is created and unregistering closes it,
 * once, by taking it off the back stack (or closing the activity when it is the only screen).
 */
class ModalRouter(private val activity: Activity) {
    private val modals = ArrayList<Any>()

    fun registerModal(modal: ModalFragment) {
        if (modal !in modals) modals.add(modal)
    }

    fun unregisterModal(modal: ModalFragment) {
        close(modal)
    }

    /** Registers a sheet shown as a dialog that is no [ModalFragment]. */
    fun register(sheet: BaseFragment) {
        if (sheet !in modals) modals.add(sheet)
    }

    /** Unregisters [sheet] and closes it; null when it was not registered, so nothing closed it. */
    fun unregister(sheet: BaseFragment): Unit? = close(sheet)

    private fun close(modal: Any): Unit? {
        if (!modals.remove(modal)) return null
        val stack = (activity as? FragmentHostProvider)?.provideFragmentHost()?.backStackListener
        if (stack != null && stack.getBackStackSize() > 1 && modal is BaseFragment) {
            stack.removeFromBackStack(modal)
        } else {
            activity.finish()
        }
        return Unit
    }
}
