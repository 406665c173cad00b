package xsna

object PermissionStates {
    /** True when the caller ID has every permission it needs: identity and incoming call. */
    @JvmStatic
    fun isGranted(state: PermissionState): Boolean =
        state.isIdentityPermissionGranted && state.isIncomingCallPermissionGranted
}
