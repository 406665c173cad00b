/*
 * Combines MenuView and the Android SubMenu interface, adding no further methods.
 */
package app.menu;

import android.view.SubMenu;

public interface SubMenuView extends MenuView, SubMenu {
}
