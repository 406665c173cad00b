package xsna

/** The clips' editor settings the user chose, by clip file: the moment whose frame is the cover. */
interface ClipsRepository {
    fun getEditorRepository(): EditorRepository

    interface EditorRepository {
        fun coverPosition(path: String): Long

        fun saveCoverPosition(path: String, positionMs: Long)
    }

    class Local : ClipsRepository {
        private val editor = ClipPublishState()

        override fun getEditorRepository(): EditorRepository = editor
    }
}
