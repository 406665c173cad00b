package com.vk.core.ui.bottomsheet

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetDialog

/** A sheet that slides up from the bottom of the screen with the view its subclass makes. */
abstract class BottomSheet : DialogFragment() {

    protected abstract fun onCreateContentView(context: Context): View

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext()).apply { setContentView(onCreateContentView(context)) }
}
