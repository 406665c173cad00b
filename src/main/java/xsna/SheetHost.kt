package xsna

/** A screen shown as a sheet that its callers can ask to go away. */
interface SheetHost {
    fun dismissSheet()
}
