package xsna

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.vk.dto.common.id.UserId
import com.vk.log.L
import com.vk.permission.PermissionHelper
import common.R
import common.Router

/**
 * Opens the screens that the friends' pages lead to.
 */
class NavigatorProvider private constructor() {

    /**
     * The user's profile, by the profile's link; [ref] is the screen it is opened from, [trackCode]
     * and [source] tell how the user was found.
     */
    fun openUserProfile(context: Context, userId: UserId, ref: String, trackCode: String?, source: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://vk.com/id${userId.value}"))
            .setPackage(context.packageName)
            .putExtra(EXTRA_REF, ref)
            .putExtra(EXTRA_TRACK_CODE, trackCode)
            .putExtra(EXTRA_SOURCE, source)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            L.e("No screen shows the profile", userId, e)
        }
    }

    /**
     * Asks for the access to the contacts; where no dialog can be shown (no activity), the app's
     * settings are opened instead.
     */
    fun requestContactsPermission(context: Context) {
        if (context is Activity) {
            PermissionHelper.requestPermissions(context, PermissionHelper.contactsPermissions(), R.string.add_friends_contacts_permission)
        } else {
            Router.instance().openAppSettings(context)
        }
    }

    companion object {
        const val EXTRA_REF = "ref"
        const val EXTRA_TRACK_CODE = "track_code"
        const val EXTRA_SOURCE = "source"

        private val INSTANCE = NavigatorProvider()

        @JvmStatic
        fun get(): NavigatorProvider = INSTANCE
    }
}
