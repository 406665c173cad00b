/*
 * Marker interface with no members of its own that requires loader tokens to be Parcelable, so
 * they can be put into a Bundle.
 */
package com.vk.dialogslist.api.list;

import android.os.Parcelable;

public interface DialogsListLoaderToken extends Parcelable {
}
