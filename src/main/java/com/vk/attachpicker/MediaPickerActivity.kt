package com.vk.attachpicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import callbacks.PickerCallbacks
import com.vk.attachpicker.fragment.MediaPickerFragment
import com.vk.im.R
import galleryui.GalleryParams

/**
 * Hosts the media picker for a screen that asked for the device's media: the picker's answer
 * (the picked media's addresses) is this activity's result, and it finishes when the picker closes.
 */
class MediaPickerActivity : AttachActivity(), PickerCallbacks {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.gallery_content })
        val picker = supportFragmentManager.findFragmentById(R.id.gallery_content) as? MediaPickerFragment
            ?: MediaPickerFragment().apply { arguments = intent.extras }
        picker.setCallbacks(this)
        if (!picker.isAdded) {
            supportFragmentManager.beginTransaction().add(R.id.gallery_content, picker).commitNow()
        }
    }

    override fun onViewReady() = Unit

    override fun onViewDestroyed() {
        if (!isChangingConfigurations) finish()
    }

    override fun onResult(data: Intent) {
        setResult(Activity.RESULT_OK, data)
    }

    companion object {
        fun intent(context: Context, params: GalleryParams): Intent =
            Intent(context, MediaPickerActivity::class.java).putExtras(params.toBundle())
    }
}
