package com.vk.callerid.impl.permissions

import android.Manifest
import android.app.Activity
import android.app.role.RoleManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import com.vk.core.util.AppContextHolder
import com.vk.core.util.ContextUtils
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import xsna.PermissionState

/**
 * The caller ID's permissions: the identity ones (phone state and call log, read by
 * CallerIdReceiver) and the incoming-call one (drawing over other apps, for the overlay). The
 * state is read anew on [refresh] and handed to the observers of [observeState].
 */
object CallerIdPermissions {
    const val REQUEST_CODE = 4101

    @JvmStatic
    val IDENTITY_PERMISSIONS = arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG)

    @JvmStatic
    val instance: CallerIdPermissions get() = this

    private val subject: BehaviorSubject<PermissionState> = BehaviorSubject.create()

    /** The current state, read from the system now. */
    @JvmStatic
    fun getState(context: Context = AppContextHolder.context): PermissionState = PermissionState(
        isUserRoleGranted = context.getSystemService(RoleManager::class.java)?.isRoleHeld(RoleManager.ROLE_CALL_SCREENING) == true,
        isIdentityPermissionGranted = IDENTITY_PERMISSIONS.all { ContextUtils.hasPermission(context, it) },
        isIncomingCallPermissionGranted = Settings.canDrawOverlays(context),
    )

    /**
     * Whether a request that [requestPermissions] began has a step left to ask (drawing over other
     * apps), asked by [requestPermissionsNow] once the screen sees the rest granted.
     */
    @JvmStatic
    @Volatile
    var isPermissionRequestNeeded: Boolean = false
        private set

    /** Reads the state again and hands it on when it changed. */
    @JvmStatic
    fun refresh() {
        val state = getState()
        if (subject.value != state) subject.onNext(state)
    }

    /** The state now, then each change that [refresh] finds. */
    @JvmStatic
    fun observeState(): Observable<PermissionState> {
        refresh()
        return subject.distinctUntilChanged()
    }

    fun observePermissionState(): Observable<PermissionState> = observeState()

    /**
     * Asks for what is missing, a step a call: the identity permissions in the system dialog, then
     * the call screening role in its system dialog, then drawing over other apps in its system
     * screen. With [openSettings] the app's settings screen opens instead,
     * for permissions the user has denied for good.
     */
    @JvmStatic
    @JvmOverloads
    fun requestPermissions(activity: Activity?, openSettings: Boolean = false) {
        activity ?: return
        if (openSettings) {
            openAppSettings(activity)
            return
        }
        val state = getState(activity)
        if (!state.isIdentityPermissionGranted) {
            val missing = IDENTITY_PERMISSIONS.filter { !ContextUtils.hasPermission(activity, it) }
            ActivityCompat.requestPermissions(activity, missing.toTypedArray(), REQUEST_CODE)
            isPermissionRequestNeeded = true
        } else if (!state.isUserRoleGranted) {
            val roles = activity.getSystemService(RoleManager::class.java) ?: return
            activity.startActivityForResult(roles.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING), REQUEST_CODE)
            isPermissionRequestNeeded = true
        } else if (!state.isIncomingCallPermissionGranted) {
            activity.startActivity(
                Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
            )
        }
    }

    /** Asks now for the step that an earlier request left ([isPermissionRequestNeeded]). */
    @JvmStatic
    fun requestPermissionsNow(activity: Activity) {
        isPermissionRequestNeeded = false
        requestPermissions(activity)
    }

    /** The system screen of the app's details, where its permissions are switched. */
    @JvmStatic
    fun openAppSettings(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
        )
    }
}
