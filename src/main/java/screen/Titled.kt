package screen

/** A screen that shows a title (and a subtitle under it). */
interface Titled {
    fun setTitle(title: CharSequence?)

    fun onSubtitleChanged(oldSubtitle: CharSequence?, newSubtitle: CharSequence?)
}
