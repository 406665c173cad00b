/*
 * STAND-IN for CastButtonFactory of the Google Cast framework (see ExpandedControllerActivity).
 * The real factory gives a menu's media route item the cast route selector, so its button lists
 * the cast devices; with no cast devices here, it only checks that the menu holds the item.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

public final class CastButtonFactory {

    private CastButtonFactory() {
    }

    /** Throws IllegalArgumentException when [menu] has no item [menuResourceId], as the real one does. */
    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item == null) {
            throw new IllegalArgumentException("menu doesn't contain a menu item whose ID is " + menuResourceId + ".");
        }
        return item;
    }
}
