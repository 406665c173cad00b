package com.vk.folders.impl.pager

/**
 * What the host screen asks of the folders pager.
 */
sealed class FoldersPagerAction {
    /**
     * Brings the shown folder's list back to its top.
     */
    object ScrollToTop : FoldersPagerAction()
}
