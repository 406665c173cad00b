/*
 * Extends the Android Menu interface without adding any methods of its own.
 */
package app.menu;

import android.view.Menu;

public interface MenuView extends Menu {
}
