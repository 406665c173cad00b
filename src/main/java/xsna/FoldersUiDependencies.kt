package xsna

/**
 * What the folders screens take from the messenger's UI: the folders to show.
 */
class FoldersUiDependencies private constructor() {
    fun getFolders(): ImFolders = ImUiDependencies.get().getFolders()

    companion object {
        private val INSTANCE = FoldersUiDependencies()

        @JvmStatic
        fun get(): FoldersUiDependencies = INSTANCE
    }
}
