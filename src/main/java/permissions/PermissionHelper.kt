package permissions

/** Runtime permission requests and what a screen hears of their answer. */
object PermissionHelper {
    interface PermissionsCallback {
        fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>)

        fun onPermissionsRationale(requestCode: Int, perms: Array<out String>)

        fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>)
    }
}
