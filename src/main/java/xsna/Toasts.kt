package xsna

object Toasts {
    @JvmStatic
    fun show(text: Int) = ToastUtils.show(text)
}
