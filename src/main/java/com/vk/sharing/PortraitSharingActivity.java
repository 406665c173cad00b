/*
 * A final subclass of SharingActivity with no members of its own.
 */
package com.vk.sharing;

public final class PortraitSharingActivity extends SharingActivity {
}
