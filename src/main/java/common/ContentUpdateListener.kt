package common

/** A screen told when the content it shows was updated elsewhere, or cleared. */
interface ContentUpdateListener {
    fun onContentUpdated()

    fun onContentCleared()
}
