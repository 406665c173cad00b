package com.vk.core.compose.modal

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import com.vk.core.ui.bottomsheet.BottomSheet

/** A sheet from the bottom of the screen whose view is its Compose [Content]. */
abstract class ComposeModal : BottomSheet() {

    @Composable
    abstract fun Content()

    override fun onCreateContentView(context: Context): View = ComposeView(context).apply { setContent { this@ComposeModal.Content() } }

    /** Closes the sheet once the user has picked something in it. */
    fun hide() = dismissAllowingStateLoss()
}
