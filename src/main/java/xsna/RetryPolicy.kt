package xsna

/**
 * How often the engine tries a failed network step again before giving up.
 */
sealed class RetryPolicy(val maxAttempts: Int) {

    /** The engine's usual policy: three tries. */
    object Default : RetryPolicy(3)

    /** A single try. */
    object NoRetry : RetryPolicy(1)
}
