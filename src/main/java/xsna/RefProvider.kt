package xsna

/** The ref of the screen that opens something, as its statistics name it. */
fun interface RefProvider {
    fun getRef(): String
}
