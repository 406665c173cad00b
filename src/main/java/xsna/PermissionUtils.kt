package xsna

/** The runtime permission requests of the upload screens. */
object PermissionUtils {
    /** Hears of a request made (its code and permissions) and of the permissions it got or was refused. */
    interface Callbacks {
        fun onPermissionsGranted(askId: Int, permissions: List<String?>)

        fun onPermissionsRequested(requestCode: Int, permissions: Array<String>)

        fun onPermissionsDenied(requestCode: Int, permissions: List<String?>)
    }
}
