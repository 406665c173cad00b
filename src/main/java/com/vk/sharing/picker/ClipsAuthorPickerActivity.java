/*
 * Declares a picker activity that adds nothing to GroupPickerActivity's behavior.
 */
package com.vk.sharing.picker;

public final class ClipsAuthorPickerActivity extends GroupPickerActivity {
}
