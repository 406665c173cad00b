package xsna

/** Hears the button that asks for the access to the contacts. */
interface PermissionClickListener {
    fun onPermissionRequested()
}
