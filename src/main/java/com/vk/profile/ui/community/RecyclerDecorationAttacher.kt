/*
 * Adds the fragment's itemDecoration to the held RecyclerView, reading that property only when
 * invoked.
 */
package com.vk.profile.ui.community

import androidx.recyclerview.widget.RecyclerView

internal class RecyclerDecorationAttacher(val recyclerView: RecyclerView, val fragment: CommunityFragment) : () -> Unit {
    override fun invoke() {
        recyclerView.addItemDecoration(fragment.itemDecoration)
    }
}
