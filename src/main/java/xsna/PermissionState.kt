package xsna

/**
 * What the caller ID may do: screen the calls (the system's call screening role is the user's
 * choice of the app), tell who calls (it reads the phone state and the call log) and show its card
 * over an incoming call (it draws over other apps).
 */
data class PermissionState(
    val isUserRoleGranted: Boolean,
    val isIdentityPermissionGranted: Boolean,
    val isIncomingCallPermissionGranted: Boolean,
)
