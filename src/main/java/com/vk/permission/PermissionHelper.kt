package com.vk.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.vk.im.R
import pub.devrel.easypermissions.EasyPermissions

/**
 * Asks for runtime permissions: the callback runs at once when they are granted already, else
 * when the system's answer, which the activity hands to [onRequestPermissionsResult], grants
 * them all; onDenied runs when the answer refuses any.
 */
object PermissionHelper {

    private val pending = HashMap<Int, Pair<() -> Unit, () -> Unit>>()
    private val requiredOf = HashMap<Int, List<Int>>()
    private var nextRequestCode = 0x5100

    fun contactsPermissions(): Array<String> = arrayOf(Manifest.permission.READ_CONTACTS)

    fun getCameraPermissions(): Array<String> = arrayOf(Manifest.permission.CAMERA)

    /** The location permissions to ask for: the precise one and the approximate one. */
    fun getLocationPermissions(): Array<String> =
        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    /** Of those, what the location features need at least: the approximate location. */
    fun getRequiredLocationPermissions(): Array<String> = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION)

    /** Reading and writing the shared pictures: READ_MEDIA_IMAGES from Android 13, else external storage. */
    @JvmStatic
    fun getStoragePermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

    /**
     * [requestPermissions] for Java callers: the request shows [rationale] ([settingsRationale],
     * the callers' text for the system settings, has no screen of its own here), and a null
     * [onDenied] does nothing.
     */
    @JvmStatic
    fun request(
        activity: Activity,
        permissions: Array<String>,
        @StringRes rationale: Int,
        @StringRes settingsRationale: Int,
        onGranted: () -> Unit,
        onDenied: (() -> Unit)?
    ): Boolean = requestPermissions(activity, permissions, rationale, onGranted, onDenied ?: {})

    fun hasPermissions(context: Context, permissions: Array<String>): Boolean =
        EasyPermissions.hasPermissions(context, *permissions)

    fun hasLocationPermissions(context: Context): Boolean =
        hasPermissions(context, getRequiredLocationPermissions())

    /**
     * The rationale (-1: none) is shown before the request when the user has refused once; false means the
     * request went to the system and the callbacks run later.
     */
    fun requestPermissions(
        activity: Activity,
        permissions: Array<String>,
        @StringRes rationale: Int,
        onGranted: () -> Unit = {},
        onDenied: () -> Unit = {}
    ): Boolean {
        if (EasyPermissions.hasPermissions(activity, *permissions)) {
            onGranted()
            return true
        }
        val requestCode = nextRequestCode++
        pending[requestCode] = onGranted to onDenied
        EasyPermissions.requestPermissions(activity, if (rationale == -1) "" else activity.getString(rationale), requestCode, *permissions)
        return false
    }

    /** [requestPermissions] with [message] as the rationale ([title] heads the system settings text); no activity asks nothing. */
    fun requestPermissions(
        activity: Activity?,
        permissions: Array<String>,
        @StringRes title: Int,
        @StringRes message: Int,
        onGranted: () -> Unit,
        onDenied: () -> Unit
    ): Boolean = activity != null && requestPermissions(activity, permissions, message, onGranted, onDenied)

    /**
     * Asks for [permissions] with [message] as the rationale ([title] heads the system settings
     * text, which has no screen of its own here); [onGranted] runs when at least the
     * [required] ones are granted, at once when they are already.
     */
    fun requestPermissions(
        activity: Activity,
        permissions: Array<String>,
        required: Array<String>,
        @StringRes title: Int,
        @StringRes message: Int,
        onGranted: () -> Unit
    ): Boolean {
        if (EasyPermissions.hasPermissions(activity, *required)) {
            onGranted()
            return true
        }
        val requestCode = nextRequestCode++
        pending[requestCode] = onGranted to {}
        requiredOf[requestCode] = required.map { permissions.indexOf(it) }.filter { it >= 0 }
        EasyPermissions.requestPermissions(activity, activity.getString(message), requestCode, *permissions)
        return false
    }

    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        val (onGranted, onDenied) = pending.remove(requestCode) ?: return
        val required = requiredOf.remove(requestCode)
        val granted = if (required != null) {
            required.isNotEmpty() && required.all { grantResults.getOrNull(it) == PackageManager.PERMISSION_GRANTED }
        } else {
            grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        }
        if (granted) {
            onGranted()
        } else {
            onDenied()
        }
    }

    /**
     * A request that [fragment] runs and whose answer it hands back: [Request.start] asks for
     * [permissions] unless the [required] ones are granted already (then [onGranted] runs); a
     * refusal shows [rationale] in [container] with a button that asks again, when [showPrompt].
     */
    @JvmStatic
    fun create(
        activity: Activity?,
        fragment: Fragment,
        container: ViewGroup,
        @StringRes rationale: Int,
        @StringRes settingsRationale: Int,
        requestCode: Int,
        permissions: Array<String>,
        required: Array<String>,
        onGranted: () -> Unit,
        showPrompt: Boolean
    ): Request = Request(activity, fragment, container, rationale, requestCode, permissions, required, onGranted, showPrompt)

    class Request internal constructor(
        private val activity: Activity?,
        private val fragment: Fragment,
        private val container: ViewGroup,
        @StringRes private val rationale: Int,
        private val requestCode: Int,
        private val permissions: Array<String>,
        private val required: Array<String>,
        private val onGranted: () -> Unit,
        private val showPrompt: Boolean
    ) {
        private fun granted() = hasPermissions(activity ?: fragment.requireContext(), required)

        fun start() {
            if (granted()) {
                container.removeAllViews()
                onGranted()
            } else {
                @Suppress("DEPRECATION")
                fragment.requestPermissions(permissions, requestCode)
            }
        }

        fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
            if (requestCode == this.requestCode && granted()) container.removeAllViews()
        }

        fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
            if (requestCode != this.requestCode || !showPrompt || granted() || container.childCount > 0) return
            val context = container.context
            container.addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                addView(TextView(context).apply { setText(rationale) })
                addView(Button(context).apply {
                    setText(R.string.permissions_allow)
                    setOnClickListener { start() }
                })
            })
        }

        /** Hands the system's answer to the fragment's callbacks. */
        fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode == this.requestCode) {
                EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, fragment)
            }
        }
    }
}
