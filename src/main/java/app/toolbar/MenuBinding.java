/*
 * Pairs a left and a right MenuView with their MenuOptions in four public final fields, each
 * assigned once by the constructor.
 */
package app.toolbar;

import app.menu.MenuView;

/**
 * Holds two {@link MenuView}s and two {@link MenuOptions}.
 */

public class MenuBinding {

    public final MenuView leftMenu;

    public final MenuView rightMenu;

    public final MenuOptions leftOptions;

    public final MenuOptions rightOptions;

    /**
     * Stores each argument as given, with no null checks, so nulls pass straight through.
     */
    public MenuBinding(
            MenuView leftMenu,
            MenuView rightMenu,
            MenuOptions leftOptions,
            MenuOptions rightOptions
    ) {
        this.leftMenu = leftMenu;
        this.rightMenu = rightMenu;
        this.leftOptions = leftOptions;
        this.rightOptions = rightOptions;
    }

}
