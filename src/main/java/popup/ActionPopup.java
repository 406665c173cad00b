/*
 * Wraps an Android PopupMenu that a builder fills with items, each a string resource title, an
 * optional icon, a checked flag and an action. The builder keeps the items in the order they were
 * added. build creates the menu at the anchor, gives each item its list index as both id and
 * order, and tints the icons when asked. A tap is routed back through that index to the item's
 * action, and show and dismiss pass straight to the built menu.
 */
package popup;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** A small menu of actions shown at a view (the anchor); a tap on an item runs its action. */
public final class ActionPopup {
    private final PopupMenu menu;

    private ActionPopup(PopupMenu menu) {
        this.menu = menu;
    }

    public void show() {
        menu.show();
    }

    public void dismiss() {
        menu.dismiss();
    }

    public static final class Builder {
        private final View anchor;
        private final boolean showIcons;
        private final int iconColor;
        private final List<Item> items = new ArrayList<>();

        /** showIcons: the items show their icons, tinted with iconColor. */
        public Builder(View anchor, boolean showIcons, int iconColor) {
            this.anchor = anchor;
            this.showIcons = showIcons;
            this.iconColor = iconColor;
        }

        /** checked: the item is shown checked. */
        public Builder addItem(int title, Drawable icon, boolean checked, Function0<Unit> action) {
            items.add(new Item(title, icon, checked, action));
            return this;
        }

        public ActionPopup build() {
            PopupMenu popup = new PopupMenu(anchor.getContext(), anchor);
            // The loop index doubles as the menu item's id, so the click listener can find the
            // item in items by getItemId. For example, the third item added gets id 2.
            for (int i = 0; i < items.size(); i++) {
                Item item = items.get(i);
                MenuItem menuItem = popup.getMenu().add(0, i, i, item.title);
                if (showIcons && item.icon != null) {
                    // mutate gives this drawable its own state, so the color filter does not tint
                    // other drawables that share its constant state.
                    Drawable icon = item.icon.mutate();
                    icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
                    menuItem.setIcon(icon);
                }
                // Only checked items are made checkable; the others stay plain, with no check
                // mark.
                if (item.checked) {
                    menuItem.setCheckable(true).setChecked(true);
                }
            }
            // Returning true marks the tap as handled.
            popup.setOnMenuItemClickListener(menuItem -> {
                items.get(menuItem.getItemId()).action.invoke();
                return true;
            });
            return new ActionPopup(popup);
        }
    }

    private static final class Item {
        final int title;
        final Drawable icon;
        final boolean checked;
        final Function0<Unit> action;

        Item(int title, Drawable icon, boolean checked, Function0<Unit> action) {
            this.title = title;
            this.icon = icon;
            this.checked = checked;
            this.action = action;
        }
    }
}
