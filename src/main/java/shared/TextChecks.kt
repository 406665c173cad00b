/*
 * True for any non-null, non-empty char sequence, exposed statically to Java callers.
 */
package shared

object TextChecks {
    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()
}
