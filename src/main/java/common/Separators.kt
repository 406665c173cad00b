package common

/** The dot that parts the pieces of a one-line summary. */
object Separators {
    @JvmStatic
    fun separator(): String = " · "
}
