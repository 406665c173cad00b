/*
 * Shows a community's checklist as a list with pull-to-refresh, a central progress bar and an
 * error panel, driven by an MVI feature. createFeature assembles the feature from repositories,
 * the owner id passed in arguments and the host environment. onBindState turns list, swipe, button
 * and toolbar input into actions and switches the views between loading, content and error.
 * Navigation events go to CommunityCheckListNavigator, while fragment results, activity results
 * and resumes come back as actions, mostly Refresh. The error panel views are assigned in
 * onViewCreated, recolored on every theme change, and the theme listener is removed in
 * onDestroyView.
 */
package com.vk.ecomm.common.checklist.presentation

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.vk.core.fragments.FragmentHost
import com.vk.core.fragments.FragmentStack
import com.vk.core.ui.themes.VKTheme
import com.vk.core.ui.themes.ThemeHelper as VKThemeHelper
import com.vk.core.util.Screen
import com.vk.core.view.ColorProgressBar
import com.vk.dto.common.id.UserId
import com.vk.ecomm.common.checklist.data.repository.CommunityCheckListRepository
import com.vk.ecomm.common.checklist.presentation.adapter.CommunityCheckListAdapter
import com.vk.ecomm.common.checklist.presentation.feature.CommunityCheckListAction
import com.vk.ecomm.common.checklist.presentation.feature.CommunityCheckListFeature
import com.vk.ecomm.common.checklist.presentation.feature.CommunityCheckListNavigator
import com.vk.ecomm.common.checklist.presentation.feature.CommunityCheckListReducer
import com.vk.ecomm.common.checklist.presentation.feature.CommunityCheckListState
import com.vk.ecomm.common.checklist.presentation.model.CommunityCheckListArgs
import com.vk.ecomm.common.checklist.presentation.model.CommunityCheckListSubscribeVkBusinessResult
import com.vk.extensions.onClick
import com.vk.extensions.setVisible
import com.vk.mvi.androidx.MviImplFragment
import com.vk.navigation.FragmentBuilder
import xsna.ApiClient
import xsna.ApiClients
import xsna.AppRouter
import com.vk.im.R.attr as Attrs
import shared.ClassifiedsAnalytics
import xsna.CommunityCheckListAnalyticsEvent
import xsna.CommunityCheckListItemsFactory
import xsna.CommunityCheckListMapper
import xsna.CommunityCheckListTracker
import xsna.CommunityRepository
import com.vk.im.R.drawable as Drawables
import xsna.FeatureBridge
import xsna.FeatureEnvironment
import xsna.FragmentExt
import com.vk.im.R.id as Ids
import com.vk.im.R.layout as Layouts
import xsna.LinkHandler
import xsna.MviFeatureArgs
import xsna.SpacingItemDecoration
import xsna.ViewContent

public class CommunityCheckListFragment :
    MviImplFragment<CommunityCheckListFeature, CommunityCheckListState, CommunityCheckListAction>() {
    /**
     * The four error-panel views are lateinit: they are assigned in onViewCreated and read by
     * applyThemeColors and the state observers, so touching them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var backgroundView: View
    private lateinit var iconView: ImageView
    private lateinit var titleView: TextView
    private lateinit var subtitleView: TextView
    /**
     * Built on first getAdapter call; item and link taps become feature actions, but analytics
     * events skip the feature and go straight to applyAnalyticsEvent.
     */
    private val adapter: Lazy<CommunityCheckListAdapter> =
        lazy {
            CommunityCheckListAdapter(
                { item -> dispatch(CommunityCheckListAction.ItemClick(item)) },
                { link -> dispatch(CommunityCheckListAction.LinkClick(link)) },
                ::applyAnalyticsEvent,
            )
        }
    /**
     * Created on first access, which happens in onFeatureCreated when navigation events start
     * being observed.
     */
    private val navigationHandler: Lazy<CommunityCheckListNavigator> =
        lazy {
            CommunityCheckListNavigator(this, AppRouter.get(), LinkHandler.get(), FeatureBridge.get())
        }
    /**
     * Held in a field so the same instance added in onViewCreated can be removed in onDestroyView.
     */
    private val themeListener =
        object : VKThemeHelper.ThemeListener {
            override fun onThemeChanged(vKTheme: VKTheme) {
                applyThemeColors()
            }
        }

    public override fun onBindState(
        state: CommunityCheckListState,
        view: View,
    ) {
        val list: RecyclerView = view.findViewById<RecyclerView>(Ids.list)
        list.setAdapter(getAdapter())
        // Screen.dp converts 8 dp to pixels for the gap between list items.
        list.addItemDecoration(SpacingItemDecoration(Screen.dp(8), false))
        val progressBar: ColorProgressBar = view.findViewById<ColorProgressBar>(Ids.progress_bar)
        val swipeRefreshLayout: SwipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(Ids.swipe_refresh_layout)
        swipeRefreshLayout.setOnRefreshListener {
            dispatch(CommunityCheckListAction.Refresh)
        }
        view.findViewById<View>(Ids.action_button).onClick {
            dispatch(CommunityCheckListAction.ActionButtonClick)
        }
        // During a swipe refresh the swipe spinner shows and the central progress bar hides; on a
        // plain load (refreshing false) the progress bar shows instead. Either way the error panel
        // is hidden.
        observeState(state.loading) { loading ->
            observeValue(loading.refreshing) { isRefreshing ->
                progressBar.setVisible(!isRefreshing)
                swipeRefreshLayout.setEnabled(true)
                swipeRefreshLayout.setRefreshing(isRefreshing)
                backgroundView.setVisible(false)
            }
        }
        // Items reach the adapter through a nested observer, while the indicators are reset and
        // swipe re-enabled whenever the content state is observed.
        observeState(state.content) { content ->
            observeValue(content.items) { items ->
                getAdapter().setItems(items)
            }
            progressBar.setVisible(false)
            swipeRefreshLayout.setRefreshing(false)
            backgroundView.setVisible(false)
            swipeRefreshLayout.setEnabled(true)
        }
        // Swipe is disabled while the error panel is visible, so the list cannot be pulled to
        // refresh under it.
        observeState(state.error) { _ ->
            progressBar.setVisible(false)
            swipeRefreshLayout.setRefreshing(false)
            swipeRefreshLayout.setEnabled(false)
            backgroundView.setVisible(true)
            // The list scrolls to its top only when the adapter holds at least one item.
            if (getAdapter().getItemCount() > 0) {
                list.scrollToPosition(0)
            }
        }
        // Back in the toolbar closes this fragment.
        view.findViewById<Toolbar>(Ids.toolbar).setNavigationOnClickListener { _ ->
            FragmentExt.finish(this@CommunityCheckListFragment)
        }
    }

    public override fun getViewContent(): ViewContent =
        ViewContent.Layout(Layouts.community_check_list)

    public override fun onFeatureCreated(feature: CommunityCheckListFeature) {
        super.onFeatureCreated(feature)
        // Uses the fragment, not its view, as lifecycle owner for navigation events.
        feature.navigationEvents.observe(this, getNavigationHandler()::handleEvent)
    }

    public override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // The raw request code, result code and intent are forwarded unchanged; the feature
        // decides what they mean.
        dispatch(CommunityCheckListAction.ActivityResult(requestCode, resultCode, data))
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered once per fragment instance with the fragment as lifecycle owner, unlike the
        // other result listeners, which follow the view lifecycle.
        registerSubscribeResult()
    }

    override fun onDestroyView() {
        // Removed before the view is torn down so a later theme change does not recolor views that
        // no longer belong to a live view.
        VKThemeHelper.removeThemeListener(themeListener)
        super.onDestroyView()
    }

    public override fun onResume() {
        super.onResume()
        // Dispatched on every resume, including the first one after creation.
        dispatch(CommunityCheckListAction.Resume)
    }

    public override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // These listeners are tied to viewLifecycleOwner, so they are registered again each time a
        // view is created. Description and shortname results come through the child fragment
        // manager, invite-followers results through the activity's.
        registerDescriptionResult()
        registerShortnameResult()
        registerInviteFollowersResult()
        backgroundView = view.findViewById<View>(Ids.error_container)
        iconView = view.findViewById<ImageView>(Ids.error_icon)
        titleView = view.findViewById<TextView>(Ids.error_title)
        subtitleView = view.findViewById<TextView>(Ids.error_subtitle)
        applyThemeColors()
        VKThemeHelper.addThemeListener(themeListener)
    }

    /**
     * Owner id, environment and collaborators are fixed here when the feature is created.
     */
    public override fun createFeature(savedInstanceState: Bundle?, arguments: MviFeatureArgs): CommunityCheckListFeature {
        val mapper: CommunityCheckListMapper = CommunityCheckListMapper()
        val apiClient: ApiClient = ApiClients.get()
        val communityCheckListRepository: CommunityCheckListRepository =
            CommunityCheckListRepository(apiClient, mapper)
        val communityRepository: CommunityRepository = CommunityRepository(apiClient)
        val communityCheckListArgs: CommunityCheckListArgs? =
            requireArguments().getParcelable<CommunityCheckListArgs>(
                CommunityCheckListArgs::class.qualifiedName,
            )
        // Arguments missing or without the parcel fall back to UserId.DEFAULT, and the feature is
        // still built.
        val ownerId: UserId = communityCheckListArgs?.communityId ?: UserId.DEFAULT
        // The fragment's default toString (class name plus identity hash) gives each instance its
        // own key.
        val key: String = toString()
        val isTablet: Boolean = Screen.isTablet(requireContext())
        val fragmentHost: FragmentHost? = getFragmentHost()
        // Stays false unless a host exists, it has a stack, and that stack already contains this
        // fragment.
        var contains = false
        if (fragmentHost != null) {
            val stack: FragmentStack? = fragmentHost.getStack()
            if (stack != null) {
                contains = stack.contains(this)
            }
        }
        return CommunityCheckListFeature(
            CommunityCheckListReducer(CommunityCheckListItemsFactory()), communityCheckListRepository, communityRepository, ownerId,
            FeatureEnvironment(
                key,
                isTablet = isTablet,
                isInStack = contains,
            ), CommunityCheckListTracker(),
        )
    }

    /**
     * Only Click and Show events are logged; any other event type is ignored.
     */
    private fun applyAnalyticsEvent(event: CommunityCheckListAnalyticsEvent) {
        if (event is CommunityCheckListAnalyticsEvent.Click) {
            ClassifiedsAnalytics.logClick(event.data)
        } else if (event is CommunityCheckListAnalyticsEvent.Show) {
            ClassifiedsAnalytics.logShow(event.data)
        }
    }

    /**
     * Reads the current theme each time, so calling it from onViewCreated and from the theme
     * listener keeps the icon and colors in step with light or dark mode.
     */
    private fun applyThemeColors() {
        val iconRes: Int = if (VKThemeHelper.isDark()) Drawables.ic_error_dark else Drawables.ic_error_light
        iconView.setImageResource(iconRes)
        titleView.setTextColor(VKThemeHelper.resolveColor(Attrs.text_primary))
        subtitleView.setTextColor(VKThemeHelper.resolveColor(Attrs.text_secondary))
        backgroundView.setBackgroundColor(VKThemeHelper.resolveColor(Attrs.background_content))
    }

    private fun getAdapter(): CommunityCheckListAdapter =
        adapter.value

    private fun getNavigationHandler(): CommunityCheckListNavigator =
        navigationHandler.value

    private fun registerDescriptionResult() {
        // A result without IS_DESCRIPTION_CHANGED counts as false, so only an explicit true
        // triggers a refresh.
        getChildFragmentManager().setFragmentResultListener(
            "RESULT_KEY",
            viewLifecycleOwner,
        ) { _, result ->
            if (result.getBoolean("IS_DESCRIPTION_CHANGED", false)) {
                dispatch(CommunityCheckListAction.Refresh)
            }
        }
    }

    private fun registerInviteFollowersResult() {
        // Listens on the activity's fragment manager, so the result must be set there rather than
        // on this fragment's children.
        requireActivity().getSupportFragmentManager().setFragmentResultListener(
            "INVITE_FOLLOWERS_RESULT_KEY",
            getViewLifecycleOwner(),
        ) { _, result ->
            if (result.getBoolean("IS_FOLLOWERS_CHANGED", false)) {
                dispatch(CommunityCheckListAction.Refresh)
            }
        }
    }

    private fun registerShortnameResult() {
        // As with the description result, a missing flag means no refresh.
        getChildFragmentManager().setFragmentResultListener(
            "EDIT_SHORTNAME_RESULT_KEY",
            getViewLifecycleOwner(),
        ) { _, result ->
            if (result.getBoolean("IS_SHORTNAME_CHANGED", false)) {
                dispatch(CommunityCheckListAction.Refresh)
            }
        }
    }

    private fun registerSubscribeResult() {
        val supportFragmentManager: FragmentManager = requireActivity().getSupportFragmentManager()
        // The class's qualified name serves both as the request key and, inside the bundle, as the
        // key of the parcel.
        val requestKey: String =
            CommunityCheckListSubscribeVkBusinessResult::class.qualifiedName ?: ""
        supportFragmentManager.setFragmentResultListener(
            requestKey,
            this,
        ) { _, result ->
            val resultKey: String? = CommunityCheckListSubscribeVkBusinessResult::class.qualifiedName
            // The typed getParcelable overload exists since API 33.
            val subscribeResult: CommunityCheckListSubscribeVkBusinessResult? =
                if (Build.VERSION.SDK_INT >= 33) {
                    result.getParcelable(resultKey, CommunityCheckListSubscribeVkBusinessResult::class.java)
                } else {
                    result.getParcelable<CommunityCheckListSubscribeVkBusinessResult>(resultKey)
                }
            // Nothing is dispatched when the parcel is absent or reports not subscribed; otherwise
            // its type and message go to the feature.
            if (subscribeResult != null && subscribeResult.isSubscribed) {
                dispatch(
                    CommunityCheckListAction.VkBusinessSubscribed(
                        subscribeResult.type,
                        subscribeResult.message,
                    ),
                )
            }
        }
    }

    /**
     * Stores the args under the same qualified-name key that createFeature reads, so both sides
     * must keep using CommunityCheckListArgs::class.qualifiedName.
     */
    public class Builder(ownerId: UserId) : FragmentBuilder(CommunityCheckListFragment::class.java) {
        init {
            val bundle: Bundle = arguments
            val checkListArgs = CommunityCheckListArgs(ownerId)
            bundle.putParcelable(
                CommunityCheckListArgs::class.qualifiedName,
                checkListArgs,
            )
        }
    }
}
