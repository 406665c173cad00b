package xsna

/** A dialog a screen shows while it works, dismissed when the screen goes. */
interface DismissibleDialog {
    fun dismiss()
}
