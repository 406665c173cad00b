package xsna

/** Told when the retry button of a failed load is tapped. */
interface RetryClickListener {
    fun onRetryClick()
}
