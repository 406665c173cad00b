package xsna

import android.os.Build

/**
 * The Android versions that features depend on.
 */
object OsUtil {
    @JvmStatic
    fun isAtLeastMarshmallow(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    @JvmStatic
    fun isAtLeastOreo(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    @JvmStatic
    fun supportsPip(): Boolean = isAtLeastOreo()

    /** From Android 12 an expanded picture-in-picture window goes back into its own task. */
    @JvmStatic
    fun restoresInPlace(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
}
