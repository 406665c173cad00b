package xsna

/** Takes the events a catalog holder's presenter sends (a loaded catalog, an error). */
fun interface EventHandler {
    fun handle(event: Any)
}
