/*
 * Two-valued mode for the dialogs list component: OPEN or CHOOSE.
 */
package com.vk.im.ui.components.dialogs_list;

public enum SelectionMode {
    OPEN,
    CHOOSE
}
