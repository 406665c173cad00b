/*
 * Kotlin-side names that forward to ToastUtils' short toasts.
 */
package xsna

object Toasts {
    @JvmStatic
    fun show(text: Int) = ToastUtils.show(text)

    @JvmStatic
    fun showText(text: CharSequence) = ToastUtils.show(text)

    @JvmStatic
    fun showMessage(text: Int) = ToastUtils.show(text)
}
