package common

/** A page of a community's cover: it shows the cover, or its loading, or its failure. */
interface CoverView {
    fun showContent()

    fun showProgress()

    fun showError()
}
