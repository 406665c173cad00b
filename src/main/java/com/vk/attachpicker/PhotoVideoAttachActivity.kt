/*
 * Holds one MediaSelection for the activity's lifetime and offers it to its screens through
 * MediaSelection.Host. The gallery fragment takes its setup from the intent's extras, and the
 * picked media become the result just before the activity finishes.
 */
package com.vk.attachpicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.vk.attachpicker.fragment.gallery.GalleryFragment
import com.vk.im.R
import galleryui.GalleryParams

/**
 * The attachment picker for photos and videos: the device's gallery set up by the intent's
 * gallery params; leaving it with media picked answers them (EXTRA_MEDIA, in picking order).
 */
open class PhotoVideoAttachActivity : AttachActivity(), MediaSelection.Host {
    private val selection = MediaSelection()

    override fun getMediaSelection(): MediaSelection = selection

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.gallery_content })
        // After recreation the fragment manager restores the gallery itself, so adding it again
        // would put a second gallery in the same container.
        if (savedInstanceState == null) {
            val gallery = GalleryFragment().apply { arguments = intent.extras }
            supportFragmentManager.beginTransaction().add(R.id.gallery_content, gallery).commitNow()
        }
    }

    /**
     * The result is set here, so any path that calls finish answers with the picks. With nothing
     * picked, no result is set here and the caller gets whatever was set before, which is
     * RESULT_CANCELED by default.
     */
    override fun finish() {
        if (selection.getCount() > 0) {
            setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra(EXTRA_MEDIA, ArrayList(selection.getItems())))
        }
        super.finish()
    }

    companion object {
        const val EXTRA_MEDIA = "media"

        fun intent(context: Context, params: GalleryParams): Intent =
            Intent(context, PhotoVideoAttachActivity::class.java).putExtras(params.toBundle())
    }
}
