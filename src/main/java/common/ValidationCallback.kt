package common

/**
 * Told how the requests of a code check end.
 */
interface ValidationCallback {
    fun onSuccess()

    fun onError(error: Throwable)

    companion object {
        @JvmField
        val EMPTY = object : ValidationCallback {
            override fun onSuccess() {}

            override fun onError(error: Throwable) {}
        }
    }
}
