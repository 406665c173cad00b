package xsna

/**
 * The effects the other components of the dialogs screen have on the dialogs list.
 */
sealed class DialogsListEffect : ComponentEffect {
    object ScrollToTop : DialogsListEffect()

    /**
     * The list shows the dialogs of this folder.
     */
    data class ShowFolder(val folder: ImFolders.Folder) : DialogsListEffect()
}
