package xsna

import io.reactivex.Observable

/**
 * The folders the dialogs list is split into, shown as tabs above it.
 */
interface ImFolders {
    fun observeFolders(): Observable<List<Folder>>

    /**
     * A folder of the list: [unreadOnly] keeps only dialogs with unread messages.
     */
    data class Folder(val id: Long, val title: String, val unreadOnly: Boolean)

    /**
     * The folders every user has: all dialogs and the unread ones.
     */
    class Default(allTitle: String, unreadTitle: String) : ImFolders {
        private val folders = listOf(
            Folder(FOLDER_ALL, allTitle, unreadOnly = false),
            Folder(FOLDER_UNREAD, unreadTitle, unreadOnly = true)
        )

        override fun observeFolders(): Observable<List<Folder>> = Observable.just(folders)
    }

    companion object {
        const val FOLDER_ALL = 0L
        const val FOLDER_UNREAD = 1L
    }
}
