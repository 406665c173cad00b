/*
 * Shows an "about" screen for a mini app on an MVI fragment. The feature is built from launch
 * arguments plus a repository from AboutAppComponent. State is drawn by AboutAppStateContentView,
 * whose UI actions are dispatched back to the feature. One-shot feature events are observed in
 * onBindFeature and turned into navigation, clipboard, report, snackbar and image-viewer calls.
 * provideLayout must run before bindViewState, because it assigns the contentView that rendering
 * reads. All arguments are read lazily through requireArguments, which throws if the fragment has
 * no argument bundle.
 */
package com.vk.superapp

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.vk.core.snackbar.VkSnackbar
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.core.util.Screen
import com.vk.dto.common.data.ApiApplication
import com.vk.extensions.showSnackbar
import com.vk.mvi.androidx.MviImplFragment
import com.vk.navigation.NavigatorKeys
import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat
import com.vk.stat.scheme.SchemeStat
import com.vk.superapp.api.dto.app.WebImage
import com.vk.superapp.api.dto.app.WebImageSize
import com.vk.superapp.compose.AboutAppStateContentView
import com.vk.webapp.fragments.ReportFragmentLegacy

import xsna.AboutAppComponent
import xsna.AboutAppState
import xsna.ApiApplicationMapper
import xsna.AppLaunchUrls
import xsna.ComponentOwners
import xsna.ComponentProvider
import xsna.FragmentScreen
import xsna.FragmentLayout
import xsna.FeatureParams
import xsna.ScreenStyleProvider
import superapp.SuperappBridges
import xsna.TrackedScreen
import xsna.ViewDelegates
import shared.VkHosts
import xsna.resolveColor

class AboutAppFragment :
    MviImplFragment<AboutAppFeature, AboutAppState, AboutAppAction>(),
    ScreenStyleProvider,
    TrackedScreen,
    FragmentScreen {

    /**
     * If the key is absent, getInt yields 0, and that id then reaches tracking, the feature and
     * any link built from it.
     */
    private val appId: Int by lazy {
        requireArguments().getInt(NavigatorKeys.APP_ID)
    }

    private val showUnverified: Boolean by lazy {
        requireArguments().getBoolean("SHOW_UNVERIFIED", false)
    }

    /**
     * Null when no item was passed; a LaunchApp event then does nothing at all, not even close the
     * screen.
     */
    private val appItem: ApiApplication? by lazy {
        requireArguments().getParcelable("APP_ITEM")
    }

    /**
     * May be null, in which case launching falls back to the app item's own webViewUrl, or an
     * empty string.
     */
    private val viewUrl by lazy {
        requireArguments().getString("VIEW_URL")
    }

    private val originalUrl by lazy {
        requireArguments().getString("ORIGINAL_URL")
    }

    /**
     * Assigned only in provideLayout; reading it earlier through bindViewState depends on the
     * delegate's behaviour before assignment.
     */
    private var contentView: AboutAppStateContentView by ViewDelegates.create()

    override fun provideLayout(): FragmentLayout {
        contentView = AboutAppStateContentView(this, requireContext())
        return FragmentLayout.FromView(contentView.createView())
    }

    override fun getScreenStyle(): Int {
        return 0
    }

    override fun setupUiTracking(screen: UiTrackingScreen) {
        super.setupUiTracking(screen)
        // The same screen is reported as an unverified launch when SHOW_UNVERIFIED was true, and
        // as the plain about screen otherwise.
        screen.setEventScreen(
            when (showUnverified) {
                true -> MobileOfficialAppsCoreNavStat.EventScreen.MINI_APP_UNVERIFIED_LAUNCH
                false -> MobileOfficialAppsCoreNavStat.EventScreen.MINI_APP_ABOUT
            }
        )
        screen.setEventItem(
            SchemeStat.EventItem(
                type = SchemeStat.EventItem.Type.MINI_APP,
                id = appId
            )
        )
    }

    override fun onBindFeature(presenter: AboutAppFeature) {
        with(presenter) {
            // Events are observed with this fragment as owner, so they are tied to its lifecycle
            // rather than the view's.
            events().observe(this@AboutAppFragment) {
                when (it) {
                    is AboutAppEvent.Close -> finish()
                    is AboutAppEvent.OpenUrl -> SuperappBridges
                        .links()
                        .openUrl(requireContext(), it.url)
                    is AboutAppEvent.OpenCommunity -> SuperappBridges
                        .links()
                        .openUrl(requireContext(), "https://${VkHosts.host()}/club${it.groupId}")
                    is AboutAppEvent.Report -> ReportFragmentLegacy.LegacyReportSpec()
                        .setType("app")
                        .setItemId(it.appId.toLong())
                        .open(requireContext())
                    is AboutAppEvent.CopyLink -> {
                        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboard.setPrimaryClip(ClipData.newPlainText(null, "https://${VkHosts.host()}/app${it.appId}"))
                        Toast.makeText(requireContext(), R.string.about_app_link_copied, Toast.LENGTH_SHORT).show()
                    }
                    is AboutAppEvent.LaunchApp -> appItem?.apply {
                        // Cleared on the parcelled item before it is mapped, so the
                        // WebApiApplication handed to the router carries false.
                        showAboutBeforeLaunch = false
                        // The fragment's viewUrl takes priority over the item's webViewUrl, while
                        // originalUrl is passed through even when null.
                        SuperappBridges
                            .uiRouter()
                            .openApp(
                                requireContext(),
                                ApiApplicationMapper.toWebApiApplication(this),
                                AppLaunchUrls(
                                    this@AboutAppFragment.viewUrl ?: this.webViewUrl.orEmpty(),
                                    this@AboutAppFragment.originalUrl
                                )
                            )
                        // Closes the about screen once the app has been handed to the router.
                        finish()
                    }

                    is AboutAppEvent.ShowError -> requireContext()
                        .run {
                            // The Retry button calls the feature's retry(), reachable here because
                            // the whole block runs inside with(presenter).
                            VkSnackbar
                                .Builder(this)
                                .setMessage(R.string.about_app_error)
                                .setIcon(R.drawable.ic_error_circle_24)
                                .setIconColor(resolveColor(this, R.attr.icon_secondary))
                                .setButton(R.string.about_app_retry) { retry() }
                                .setMargin(Screen.dp(16))
                                .setMaxLines(1)
                        }
                        .showSnackbar()
                    is AboutAppEvent.ShowImages -> {
                        // Each image URL is wrapped as a WebImage with one fixed 290 by 145 size,
                        // and the event's position is passed through unchanged as the starting
                        // index.
                        SuperappBridges
                            .uiRouter()
                            .openImages(
                                it.position,
                                it.images.map { imageUrl ->
                                    WebImage(
                                        listOf(
                                            WebImageSize(
                                                url = imageUrl,
                                                width = 290,
                                                height = 145
                                            )
                                        )
                                    )
                                }
                            )
                    }
                }
            }
        }
    }

    override fun bindViewState(state: AboutAppState, view: View) {
        // Every action emitted by the content view is forwarded to the feature through dispatch.
        contentView.render(state) { dispatch(it) }
    }

    /**
     * The bundle and feature params are not used; appId and showUnverified come from the lazily
     * read fragment arguments, and the repository is resolved from the component owned by this
     * fragment.
     */
    override fun createFeature(bundle: Bundle, f: FeatureParams): AboutAppFeature {
        return AboutAppFeature(
            appId,
            showUnverified,
            ComponentProvider
                .get(ComponentOwners.from(this), AboutAppComponent::class)
                .getRepository()
        )
    }
}
