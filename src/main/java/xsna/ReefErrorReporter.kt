package xsna

/** Sends Reef's own errors on to a crash reporter. */
interface ReefErrorReporter {
    fun start()
    fun report(e: Throwable)
}
