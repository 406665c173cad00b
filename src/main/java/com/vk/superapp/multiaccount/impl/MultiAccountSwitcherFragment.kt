/*
 * Builds the switcher dialog's view and tells it which screen it was opened from. newInstance
 * stores the entry point's name in the arguments, and onCreateView reads that name back through
 * valueOf.
 */
package com.vk.superapp.multiaccount.impl

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.vk.stat.sak.scheme.SchemeStatSak
import com.vk.superapp.multiaccount.api.MultiAccountEntryPoint

/**
 * The account switcher as a dialog, opened from [ARG_ENTRY_POINT]'s screen.
 */
class MultiAccountSwitcherFragment : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        MultiAccountSwitcherView(requireContext()).apply {
            // Needs the argument that newInstance sets; without it, the !! throws.
            setFrom(MultiAccountEntryPoint.valueOf(requireArguments().getString(ARG_ENTRY_POINT)!!))
        }

    fun screenEvent(): SchemeStatSak.EventScreen = SchemeStatSak.EventScreen.NOWHERE

    companion object {
        private const val ARG_ENTRY_POINT = "entry_point"

        fun newInstance(point: MultiAccountEntryPoint) = MultiAccountSwitcherFragment().apply {
            arguments = Bundle().apply { putString(ARG_ENTRY_POINT, point.name) }
        }
    }
}
