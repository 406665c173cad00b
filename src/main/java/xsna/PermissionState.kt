package xsna

/**
 * What the caller ID may do: tell who calls (it reads the phone state and the call log) and show
 * its card over an incoming call (it draws over other apps).
 */
data class PermissionState(
    val isIdentityPermissionGranted: Boolean,
    val isIncomingCallPermissionGranted: Boolean,
)
