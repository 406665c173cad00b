/*
 * Shows the clip preview chooser. It builds a ClipsChooseView carrying editor params from the
 * "story" intent extra, attaches a new ClipsChoosePresenter to it, and then hands the intent to
 * that presenter. The presenter ends the screen through close, which sets RESULT_OK only when
 * completed is true.
 */
package com.vk.upload.clips.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.vk.core.ui.themes.ThemeHelper
import com.vk.media.entities.StoryMultiData
import com.vk.upload.clips.presenters.ClipsChoosePresenter
import com.vk.upload.clips.views.ClipsChooseView
import com.syvitix.android.VKActivity
import xsna.R
import xsna.UploadScreen
import xsna.WindowHelper

internal class ClipsChoosePreviewActivity : VKActivity(), UploadScreen {
    private lateinit var presenter: ClipsChoosePresenter

    private fun close(completed: Boolean, data: Intent?) {
        if (completed) setResult(Activity.RESULT_OK, data)
        finish()
    }

    private fun themeResId(): Int = if (ThemeHelper.isDarkTheme()) {
        R.style.VkIm_Theme_Dark
    } else {
        R.style.VkIm_Theme
    }

    private fun setupContent() {
        val view = ClipsChooseView(this)
        // The "story" extra is required: if it is missing, !! throws NullPointerException during
        // onCreate. The editor params are set before the view is attached.
        view.editorParams = intent.getParcelableExtra<StoryMultiData>("story")!!.editorParams
        setContentView(view)

        view.setPresenter(
            ClipsChoosePresenter(
                activity = this,
                view = view,
                closeCallback = ::close,
            ).also {
                // The presenter is also kept in the field so that onCreate and onDestroy can reach
                // it after it has been handed to the view.
                presenter = it
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(themeResId())
        super.onCreate(savedInstanceState)
        WindowHelper.applyWindowFlags(window)
        setupContent()
        presenter.handleIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }
}
