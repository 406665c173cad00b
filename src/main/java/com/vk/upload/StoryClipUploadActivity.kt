/*
 * Runs the story and clip upload screen, with a StoryClipPresenter doing the work. onCreate sets
 * the theme before super, applies window flags and status-bar colouring, builds the view and
 * presenter, then passes the launching intent to the presenter. Permission, activity-result,
 * back-press, resume and destroy callbacks all go straight to that presenter, so it must exist
 * before any of them fire. The presenter ends the screen through close. trackScreen picks the
 * analytics screen from the "story" intent extra.
 */
package com.vk.upload

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.vk.core.ui.themes.ThemeHelper
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.media.entities.StoryMultiData
import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat
import com.vk.upload.stories.presenters.StoryClipPresenter
import com.vk.upload.stories.views.StoryClipView
import com.syvitix.android.VKActivity
import xsna.ActivityHelper
import xsna.BackPressHandler
import xsna.ClipsRepository
import xsna.DependencyProvider
import xsna.DeviceHelper
import xsna.LoggedScreen
import xsna.PermissionUtils
import xsna.ScopeHelper
import xsna.StatusBarHelper
import xsna.StoriesRepository
import xsna.R
import xsna.TrackableScreen
import xsna.UploadScreen
import xsna.WindowHelper

internal class StoryClipUploadActivity : VKActivity(), UploadScreen, TrackableScreen, BackPressHandler, PermissionUtils.Callbacks, LoggedScreen {

    private lateinit var presenter: StoryClipPresenter

    /**
     * Given to the presenter as closeCallback. When completed is false no result is set, so the
     * caller keeps the default cancelled result; finish runs in both cases.
     */
    private fun close(completed: Boolean, data: Intent?) {
        if (completed) setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * Chosen from the dark-mode state at startup; it only takes effect because onCreate applies it
     * before super.onCreate.
     */
    private fun themeResId(): Int = if (ThemeHelper.isDarkTheme()) {
        R.style.VkIm_Theme_Dark
    } else {
        R.style.VkIm_Theme
    }

    /**
     * The view is created and set as content before the presenter is built, so the presenter
     * receives a view already attached to the activity. Both the uploader and the editor
     * repository come from the dependency scope of this activity.
     */
    private fun setupContent() {
        val view = StoryClipView(this)
        setContentView(view)

        val uploader = DependencyProvider.getDependency(ScopeHelper.of(this), StoriesRepository::class)
            .getUploader()

        val clipsEditorRepo = DependencyProvider.getDependency(ScopeHelper.of(this), ClipsRepository::class)
            .getEditorRepository()

        presenter = StoryClipPresenter(
            activity = this,
            view = view,
            uploader = uploader,
            editorParamsRepo = clipsEditorRepo,
            closeCallback = ::close,
        )
    }

    private fun applyWindowTheme() {
        // Tablets and custom themes take the colour from the theme's statusBarColor attribute; all
        // other cases use the fixed upload status-bar colour resource.
        val colorStatusBar = if (DeviceHelper.isTablet() || ThemeHelper.isCustomTheme()) {
            ThemeHelper.resolveColor(android.R.attr.statusBarColor)
        } else {
            resources.getColor(R.color.upload_status_bar)
        }
        ActivityHelper.applyEdgeToEdge(this)
        StatusBarHelper.setStatusBarColor(this, colorStatusBar, false)
        ThemeHelper.applyToActivity(this)
        // Flag inherited from VKActivity
        defaultStatusBarEnabled = false
    }

    override fun onPermissionsGranted(askId: Int, permissions: List<String?>) {
        presenter.onPermissionsGranted(askId, permissions)
    }

    override fun onPermissionsRequested(
        requestCode: Int,
        permissions: Array<String>,
    ) {
        presenter.onPermissionsRequested(requestCode, permissions)
    }

    override fun onPermissionsDenied(requestCode: Int, permissions: List<String?>) {
        presenter.onPermissionsDenied(requestCode, permissions)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // The presenter gets the first chance to consume back; default handling runs only when it
        // returns false.
        if (!presenter.onBackPressed()) super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate so the window and inflated views use it.
        // setupContent must run before handleIntent, because presenter is lateinit and reading it
        // earlier throws UninitializedPropertyAccessException.
        setTheme(themeResId())
        super.onCreate(savedInstanceState)
        WindowHelper.applyWindowFlags(window)
        applyWindowTheme()
        setupContent()
        presenter.handleIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun trackScreen(screen: UiTrackingScreen) {
        super.trackScreen(screen)
        // If the "story" extra is missing, or its upload params are null, the comparison with true
        // is false, so the screen is logged as the story-send screen rather than clips publish.
        val storyData = intent.getParcelableExtra<StoryMultiData>("story")
        screen.setEventScreen(
            if (storyData?.commonUploadParams?.isClipUpload() == true) {
                MobileOfficialAppsCoreNavStat.EventScreen.CLIPS_PUBLISH
            } else {
                MobileOfficialAppsCoreNavStat.EventScreen.STORY_FRIENDS_SEND
            }
        )
    }
}
