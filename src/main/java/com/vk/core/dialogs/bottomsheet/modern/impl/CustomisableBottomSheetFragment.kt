package com.vk.core.dialogs.bottomsheet.modern.impl

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet whose content comes from its presenter: the presenter is made with each view of
 * the sheet and makes that view.
 */
abstract class CustomisableBottomSheetFragment<P : CustomisableBottomSheetFragment.Presenter> : BottomSheetDialogFragment() {

    /** Makes the sheet's content and lets go of it when the sheet's view is destroyed. */
    interface Presenter {
        fun createView(inflater: LayoutInflater, container: ViewGroup?): View

        fun onDestroyView() {
        }
    }

    var presenter: P? = null
        private set

    abstract fun createPresenter(): P

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val presenter = createPresenter()
        this.presenter = presenter
        return presenter.createView(inflater, container)
    }

    override fun onDestroyView() {
        presenter?.onDestroyView()
        presenter = null
        super.onDestroyView()
    }

    companion object {
        /** Shows the sheet over the activity under the given tag. */
        @JvmStatic
        fun show(activity: AppCompatActivity, fragment: CustomisableBottomSheetFragment<*>, tag: String) {
            fragment.show(activity.supportFragmentManager, tag)
        }
    }
}
