package xsna

/**
 * The title keys of the contacts list sections.
 */
object SectionTitles {
    const val contacts = "contacts"
}
