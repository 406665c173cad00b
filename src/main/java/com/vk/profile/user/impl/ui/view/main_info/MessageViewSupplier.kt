/*
 * Hands the tapped message button view to callers through the ViewSupplier interface.
 */
package com.vk.profile.user.impl.ui.view.main_info

import android.view.View
import java.lang.ref.WeakReference
import xsna.ViewSupplier

class MessageViewSupplier(private val view: View) : ViewSupplier {
    override fun get(): View? {
        return WeakReference(view).get()
    }
}
