package xsna

/** Something that can drop what it holds, as a list adapter its items. */
interface Clearable {
    fun clear()
}
