/*
 * Checks how settings list items get their ids and how SettingsLabelItem fills defaults and makes
 * copies under a bit mask.
 */
package com.vk.im.ui.components.account.main.vc.adapter.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.vk.im.R;
import com.vk.im.engine.models.account.AccountInfo;

import org.junit.Test;

public class SettingsItemTest {
    @Test
    public void aRowsItemIdIsTheIdOfItsKind() {
        // A row's item id is the id of the SettingsItemsId entry for its kind.
        SettingsItem name = new SettingsItem.NameItem(new AccountInfo(), SettingsItem.AccountType.NORMAL);
        assertEquals(Integer.valueOf(SettingsItemsId.NAME.getId()), name.getItemId());
        assertEquals(Integer.valueOf(SettingsItemsId.LOADING.getId()), SettingsItem.LoadingItem.INSTANCE.getItemId());
    }

    @Test
    public void defaultsAndCopiesChangeOnlyTheFieldsTheMaskLeavesOut() {
        // The mask 8|16|32|64|128 is 248; with it the item comes out with the default icon tint
        // attribute and a section of -1 while keeping icon 7.
        SettingsItem.SettingsLabelItem label = new SettingsItem.SettingsLabelItem(SettingsItemsId.NAME, 7, 9, 0, 0, 0, false, false, 8 | 16 | 32 | 64 | 128, null);
        assertEquals(R.attr.im_tint_settings_icon, label.getIconTint());
        assertEquals(-1, label.getSection());

        // ~16 has every bit set except 16. The copy takes the passed unread count of 3 yet keeps
        // the label's icon 7 and tint rather than the zeros passed.
        SettingsItem.SettingsLabelItem unread = SettingsItem.SettingsLabelItem.copyWithDefaults(label, null, 0, 0, 0, 3, 0, false, false, ~16, null);
        assertEquals(3, unread.getUnreadCount());
        assertEquals(7, unread.getIconRes());
        assertEquals(label.getIconTint(), unread.getIconTint());
        assertNotEquals(label, unread);
        // Copying back with an unread count of 0 and the same mask gives an item equal to label
        // again.
        assertEquals(label, SettingsItem.SettingsLabelItem.copyWithDefaults(unread, null, 0, 0, 0, 0, 0, false, false, ~16, null));
    }
}
