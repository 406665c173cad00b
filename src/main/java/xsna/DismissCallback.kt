package xsna

/** Hears the result code that a screen shown over an activity closes with. */
fun interface DismissCallback {
    fun onResult(resultCode: Int)
}
