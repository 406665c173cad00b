/*
 * Returns a fresh, empty SpannableStringBuilder on every call, never a shared instance.
 */
package com.vk.profile.ui.community

import android.text.SpannableStringBuilder

internal object EmptySpannableProvider : () -> SpannableStringBuilder {
    override fun invoke(): SpannableStringBuilder {
        return SpannableStringBuilder()
    }
}
