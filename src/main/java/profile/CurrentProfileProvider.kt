package profile

import com.syvitix.android.api.ExtendedUserProfile

/** The profile that its screen shows now. */
fun interface CurrentProfileProvider {
    fun get(): ExtendedUserProfile?
}
