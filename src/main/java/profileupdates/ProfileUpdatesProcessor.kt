package profileupdates

import com.syvitix.android.api.ExtendedUserProfile
import io.reactivex.disposables.Disposable
import profilesource.ProfileDataSource

/** Between [start] and [stop], hands each new state of the source's profile to [onUpdate]. */
class ProfileUpdatesProcessor<T : ExtendedUserProfile>(
    private val source: ProfileDataSource,
    private val onUpdate: (T) -> Unit
) {
    private var subscription: Disposable? = null

    @Suppress("UNCHECKED_CAST")
    fun start() {
        stop()
        subscription = source.updates().subscribe { onUpdate(it as T) }
    }

    fun stop() {
        subscription?.dispose()
        subscription = null
    }
}
