package shared

/** The stats category of a page's section, by the section's API number. */
object SectionRefs {
    @JvmStatic
    fun forSection(section: Int): String = "section_$section"
}
