package contactsbridge

import android.Manifest
import android.app.Activity
import com.vk.permission.PermissionHelper

/** The app's access to the address book. */
object ContactsBridge {
    private val manager = ContactsManager()

    fun getContactsManager(): ContactsManager = manager
}

class ContactsManager {
    /** Runs [onGranted] once the address book may be read: at once, or after the user allows it. */
    fun requestPermission(activity: Activity, onDenied: () -> Unit, onGranted: () -> Unit) {
        PermissionHelper.requestPermissions(activity, arrayOf(Manifest.permission.READ_CONTACTS), -1, onGranted, onDenied)
    }
}
