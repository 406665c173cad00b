/*
 * Renders GroupPickerBottomSheetContent in a plain FragmentActivity with a given picker state and
 * records every GroupPickerAction it emits. In setUp, Compose frames are tied to this test's
 * choreographer. show renders the state, sets the content view, idles the looper, then searches
 * the view tree for the Compose root so that semantics nodes can be read. Rows are found as merged
 * nodes with a click action. Their texts are compared, and their click actions are invoked
 * directly to see which ItemClick indices come out.
 */
package com.vk.clips.viewer.impl.grid.toolbar.profile.swap.modal.picking

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import com.vk.clips.ClipsScreenRule
import com.vk.mvi.compose.render.RenderState
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Before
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
 * The sheet that picks whom the clips are shown as: a picker with nothing to pick closes the sheet,
 * and a tap on a row picks that row.
 */
@RunWith(RobolectricTestRunner::class)
class GroupPickerBottomSheetContentTest {
    /**
     * Filled in the order the content emits actions; the tests compare it with expected sequences.
     */
    private val actions = ArrayList<GroupPickerAction>()

    @Before
    fun setUp() = ClipsScreenRule.composeFramesOnThisTestsChoreographer()

    private fun show(picker: GroupPickerViewState.Picker<PickerPayload>): ViewRootForTest {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val content = GroupPickerBottomSheetContent(RenderState(picker), true, activity, LifecycleScopeOwner(activity))
        content.setActionListener { actions += it }
        content.render(picker)
        activity.setContentView(content.view())
        ShadowLooper.idleMainLooper()
        return find(content.view())!!
    }

    /**
     * Depth-first: returns the first ViewRootForTest found while descending through view groups,
     * or null if the tree has none.
     */
    private fun find(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun aPickerWithNothingToPickClosesTheSheet() {
        show(GroupPickerViewState.Picker.Empty)
        // Rendering the Empty picker is enough to make Dismiss the first action, with no tap
        // needed.
        assertEquals(GroupPickerAction.Dismiss, actions.first())
    }

    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    @Test
    fun theRowsShowTheirNamesAndATapPicksThatRow() {
        val root = show(GroupPickerViewState.Picker.Content(PickerPayload(0), Observable.just(listOf(
            PickerItem.User("Anna Lee", "Your page", true), PickerItem.User("Club", "", false), PickerItem.Add))))
        // the rows come from the stream on the main thread, drawn on a later frame
        fun rows(): List<SemanticsNode> {
            // Idles 100 ms of main-looper time and lays out again, so rows from the stream can
            // appear before the semantics tree is read.
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
            root.measureAndLayoutForTest()
            return root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
        }
        ClipsScreenRule.waitFor { rows().isNotEmpty() }
        val rows = rows()
        // The empty subtitle adds no text node, so the Club row holds a single text. The Add
        // item's label comes from the content itself.
        assertEquals(listOf(listOf("Anna Lee", "Your page"), listOf("Club"), listOf("Add a community")),
            rows.map { r -> r.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } })
        // The indices are row positions: the second and third rows give ItemClick(1) and
        // ItemClick(2).
        rows[1].config[SemanticsActions.OnClick].action!!.invoke()
        rows[2].config[SemanticsActions.OnClick].action!!.invoke()
        assertEquals(listOf(GroupPickerAction.ItemClick(1), GroupPickerAction.ItemClick(2)), actions)
    }
}
