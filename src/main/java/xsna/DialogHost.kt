package xsna

import android.app.Activity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/** The dialogs an activity shows, the last one added on top. */
class DialogHost(private val activity: FragmentActivity) {
    fun getTopDialog(): DialogFragment? =
        activity.supportFragmentManager.fragments.lastOrNull { it is DialogFragment && it.isAdded && !it.isRemoving } as? DialogFragment
}

fun Activity.toDialogHost(): DialogHost? = (this as? FragmentActivity)?.let { DialogHost(it) }
