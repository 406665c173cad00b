package xsna

/** Switches of the classifieds screens. */
object ClassifiedsFlags {
    /** While set, classifieds carousels show every item in the basic view style. */
    @JvmField
    var forceBasicViewStyle = false
}
