package xsna

/** An easter egg shown on screen. */
interface EggDialog {
    fun dismiss()
}
