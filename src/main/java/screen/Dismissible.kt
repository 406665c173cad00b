package screen

/** A sheet that can be dismissed; [onSheetHidden] follows once it is gone from the screen. */
interface Dismissible {
    fun dismiss()

    fun onSheetHidden()

    fun hide() {
        dismiss()
        onSheetHidden()
    }
}
