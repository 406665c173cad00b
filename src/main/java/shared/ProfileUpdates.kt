package shared

/** The changes of profiles made in the app (a post, a new photo), as they happen. */
class ProfileUpdates private constructor() : EventChannel() {
    companion object {
        private val INSTANCE = ProfileUpdates()

        fun get(): ProfileUpdates = INSTANCE
    }
}
