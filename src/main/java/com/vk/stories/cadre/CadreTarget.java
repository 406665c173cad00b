/*
 * Three values, VIEWER, VIEWFINDER and EDITOR; getAll returns a new array of them in that order on
 * each call.
 */
package com.vk.stories.cadre;

public enum CadreTarget {
    VIEWER,
    VIEWFINDER,
    EDITOR;

    public static final CadreTarget[] getAll() {
        return new CadreTarget[] {
                VIEWER,
                VIEWFINDER,
                EDITOR,
        };
    }
}
