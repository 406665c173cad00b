/*
 * Builds the full-screen bottom sheet that lists a profile's details. A factory turns the profile
 * into adapter items, and these are shown at once. A presenter, started before the builder is
 * returned, sends each updated profile back through a callback, and the items are rebuilt from it.
 * On dismiss the presenter is stopped before the caller's onDismiss runs. The list's layout
 * manager depends on the profile-redesign feature flag, and a spacing decoration gives every item
 * the same 4dp gap, keyed by its type.
 */
package com.vk.profile.user.impl.details

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen
import com.vk.toggle.Features
import com.syvitix.android.api.ExtendedUserProfile
import bridges.ContentSource
import bridges.DataProvider
import bridges.ScreenHelper
import profiledetails.ProfileDetailsArgs
import profiledetails.ProfileDetailsDialogProvider
import profiledetails.ProfileDetailsView
import detailsadapter.ProfileDetailsAdapter
import detailsres.BottomSheetActions
import detailsres.BottomSheetStyles
import detailsres.ProfileDetailsIds
import detailsbehavior.ProfileDetailsBehavior
import detailsfactory.ProfileDetailsFactory
import detailspresenter.ProfileDetailsPresenter
import itemdecoration.ListItemDecoration
import itemdecoration.SpacingSizeProvider
import modal.BottomSheet
import dialog.DialogStyle

class ProfileDetailsDialogProviderImpl(
    private val dataProvider: DataProvider,
    private val screenHelper: ScreenHelper,
    private val contentSource: ContentSource
) : ProfileDetailsDialogProvider {
    /**
     * The lazy adapter is one instance per provider and is reused by every createDialog call, each
     * of which replaces its items.
     */
    private val adapter by lazy { ProfileDetailsAdapter() }

    override fun createDialog(
        context: Context,
        args: ProfileDetailsArgs,
        view: ProfileDetailsView,
        profile: ExtendedUserProfile,
        onDismiss: () -> Unit
    ): BottomSheet.Builder {
        val factory = ProfileDetailsFactory(context, dataProvider, screenHelper, contentSource, args)
        // The items start from the profile passed in, so the sheet has content before the
        // presenter sends anything.
        adapter.setItems(factory.createItems(profile))

        val recycler = RecyclerView(context)
        val presenter = ProfileDetailsPresenter(view) {
            // View.post runs the rebuild later on the UI thread's queue, not inside the
            // presenter's callback.
            recycler.post {
                adapter.setItems(factory.createItems(it))
            }
        }
        // Each start here is matched by stop in the dismiss listener below.
        presenter.start()
        return BottomSheet.Builder(
            context,
            DialogStyle.create()
        )
            .setTitle(BottomSheetActions.detailsTitle)
            .setStyle(BottomSheetStyles.detailsStyle)
            .setCustomView(
                recycler.also { recyclerView ->
                    recyclerView.isFocusable = false
                    recyclerView.id = ProfileDetailsIds.detailsRecycler
                    recyclerView.adapter = adapter
                    // With the flag on, a plain LinearLayoutManager is used; with it off, the list
                    // uses a manager that never scrolls to bring a child into view.
                    recyclerView.layoutManager = if (Features.Type.FEATURE_USER_PROFILE_REDESIGN.isEnabled()) {
                        LinearLayoutManager(context)
                    } else {
                        getLayoutManager(context)
                    }
                    recyclerView.addItemDecoration(
                        createDecoration(context, adapter)
                    )
                }
            )
            .setBehavior(
                ProfileDetailsBehavior()
            )
            .setFullScreen()
            .setOnDismissListener {
                // The presenter is stopped first, so no update posts to the recycler after the
                // caller has handled the dismiss.
                presenter.stop()
                onDismiss.invoke()
            }
    }

    private fun createDecoration(
        context: Context,
        adapter: ProfileDetailsAdapter
    ) = ListItemDecoration(context)
        .setSizeProvider(
            object : SpacingSizeProvider {
                // The item type comes from the adapter's current items, so getItemAt must be valid
                // for every position the decoration asks about.
                override fun getType(position: Int): Int = adapter.getItemAt(position).getType()

                // Every position gets the same 4dp spacing, converted to pixels.
                override fun getSpacing(position: Int): Int = Screen.dp(4)
            }
        )

    // Ignores requests to scroll a child rectangle into view
    private fun getLayoutManager(context: Context) = object : LinearLayoutManager(context) {
        // Returning false reports that no scroll happened; both overloads are overridden so that
        // neither call path can move the list.
        override fun requestChildRectangleOnScreen(parent: RecyclerView, child: View, rect: Rect, immediate: Boolean): Boolean {
            return false
        }

        override fun requestChildRectangleOnScreen(
            parent: RecyclerView, child: View, rect: Rect, immediate: Boolean, focusedChildVisible: Boolean
        ): Boolean {
            return false
        }
    }
}
