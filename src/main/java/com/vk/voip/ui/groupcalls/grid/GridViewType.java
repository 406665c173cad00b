/*
 * The two layout modes of the group call grid.
 */
package com.vk.voip.ui.groupcalls.grid;

public enum GridViewType {

    FULL_SCREEN,
    FIT_BETWEEN_CONTROLS,

}
