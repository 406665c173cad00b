package com.vk.clips.viewer.impl.grid.toolbar.profile.swap.modal.picking

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.fragment.app.FragmentActivity
import com.vk.mvi.compose.render.RenderState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import xsna.GroupPickerAction
import xsna.GroupPickerViewState
import xsna.LifecycleScopeOwner
import xsna.PickerPayload

/**
 * The sheet that picks whom the clips are shown as: a picker with nothing to pick closes the sheet.
 */
@RunWith(RobolectricTestRunner::class)
class GroupPickerBottomSheetContentTest {
    private val actions = ArrayList<GroupPickerAction>()

    private fun show(picker: GroupPickerViewState.Picker<PickerPayload>): ViewRootForTest {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val content = GroupPickerBottomSheetContent(RenderState(picker), true, activity, LifecycleScopeOwner(activity))
        content.setActionListener { actions += it }
        content.render(picker)
        activity.setContentView(content.view())
        ShadowLooper.idleMainLooper()
        return find(content.view())!!
    }

    private fun find(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun aPickerWithNothingToPickClosesTheSheet() {
        show(GroupPickerViewState.Picker.Empty)
        assertEquals(GroupPickerAction.Dismiss, actions.first())
    }
}
