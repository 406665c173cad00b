/*
 * Renders the group picker bottom sheet as themed Compose content driven by a picker render state.
 * Each composition reads the current picker: an Empty picker dispatches Dismiss, and a Content
 * picker collects its item list and draws it as a full-width lazy column. Clicks on add rows and
 * user rows are both reported as ItemClick with the row's index in the items list, so the action
 * handler finds the item by position.
 */
package com.vk.clips.viewer.impl.grid.toolbar.profile.swap.modal.picking

import android.content.Context
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.vk.clips.compose.ThemedComposeContent
import com.vk.clips.viewer.impl.grid.toolbar.profile.swap.modal.picking.views.AddItemView
import com.vk.clips.viewer.impl.grid.toolbar.profile.swap.modal.picking.views.UserItemView
import com.vk.mvi.compose.render.RenderState
import xsna.GroupPickerAction
import xsna.GroupPickerViewState
import xsna.LifecycleScopeOwner
import xsna.PickerPayload
import xsna.SheetModifiers

internal class GroupPickerBottomSheetContent(
    private val pickerState: RenderState<GroupPickerViewState.Picker<PickerPayload>>,
    isLight: Boolean,
    context: Context,
    lifecycleOwner: LifecycleScopeOwner,
) : ThemedComposeContent<GroupPickerViewState, GroupPickerAction>(lifecycleOwner, context, isLight) {

    /**
     * Matches the parent's width and wraps the list's height, so the sheet is only as tall as its
     * content.
     */
    init {
        view().layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
    }

    @Composable
    override fun ThemedContent(
        viewState: GroupPickerViewState,
        onAction: (GroupPickerAction) -> Unit,
    ) {
        val pickerValue by pickerState.state()
        when (val picker = pickerValue) {
            // Dismiss is sent from composition itself, each time this branch composes with an
            // Empty picker.
            GroupPickerViewState.Picker.Empty -> onAction(GroupPickerAction.Dismiss)
            is GroupPickerViewState.Picker.Content -> {
                // An empty list is shown until the item flow emits, so the column starts with no
                // rows.
                val pickerItems by picker.items().collectState(emptyList<PickerItem>())
                ItemsView(
                    items = pickerItems,
                    onItemClicked = remember(onAction) { { i: Int -> onAction(GroupPickerAction.ItemClick(i)) } },
                )
            }
        }
    }

    @Composable
    fun ItemsView(
        items: List<PickerItem>,
        onItemClicked: (Int) -> Unit,
    ) {
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .then(SheetModifiers.listModifier),
            verticalArrangement = Arrangement.Top,
        ) {
            // An empty leading item sits above the rows; it does not shift the indices, because
            // itemsIndexed counts from zero over items alone.
            item { }
            itemsIndexed(items) { i, item ->
                when (item) {
                    PickerItem.Add -> {
                        AddItemView(
                            remember(onItemClicked, i) { { onItemClicked(i) } },
                        )
                    }
                    is PickerItem.User -> {
                        UserItemView(
                            item.name(),
                            item.description(),
                            item.isSelected(),
                            remember(onItemClicked, i) { { onItemClicked(i) } },
                        )
                    }
                }
            }
        }
    }
}
