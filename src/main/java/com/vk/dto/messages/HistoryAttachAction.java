/*
 * Enumerates seven attachment actions, with allValues giving them as an explicit array.
 */
package com.vk.dto.messages;

public enum HistoryAttachAction
{
    GO_TO_MSG, 
    SHARE, 
    COPY_LINK, 
    SAVE_TO_GALLERY, 
    ADD, 
    ADD_TO_ALBUM, 
    DELETE;
    
    /**
     * Builds a new array in declaration order on each call, so callers may modify it freely.
     */
    public static final HistoryAttachAction[] allValues() {
        return new HistoryAttachAction[] { HistoryAttachAction.GO_TO_MSG, HistoryAttachAction.SHARE, HistoryAttachAction.COPY_LINK, HistoryAttachAction.SAVE_TO_GALLERY, HistoryAttachAction.ADD, HistoryAttachAction.ADD_TO_ALBUM, HistoryAttachAction.DELETE };
    }
}
