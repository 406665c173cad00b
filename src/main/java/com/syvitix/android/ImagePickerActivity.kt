/*
 * Lets a caller pick images, or images and videos, through the system's content picker and returns
 * what was picked. The Builder writes its settings as extras under the companion's keys, and the
 * activity reads them back when it starts the picker and when the picker answers. The activity
 * returns the picked addresses as "files" in multiple mode or "file" otherwise. It can also start
 * a caller-given intent with the same extras.
 */
package com.syvitix.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.vk.dto.common.id.UserId
import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Picks images through the system's picker and hands back their addresses: "files" (a list) when
 * several may be picked, else "file".
 */
class ImagePickerActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The picker is launched only on first creation, so a recreated activity does not open a
        // second picker while the first one's result is still pending.
        if (savedInstanceState == null) {
            // A missing photos-only extra counts as true, so only images are offered unless a
            // caller asks for videos too.
            val pick = Intent(Intent.ACTION_GET_CONTENT).setType(if (intent.getBooleanExtra(KEY_PHOTOS_ONLY, true)) "image/*" else "image/* video/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, intent.getBooleanExtra(KEY_MULTIPLE, false))
            startActivityForResult(pick, REQUEST_PICK)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result for another request, a cancelled pick or an empty answer all finish with
        // RESULT_CANCELED and no data.
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        val picked = ArrayList<String>()
        val clip = data.clipData
        // A multiple pick arrives as clipData with one item per file; a single pick arrives as the
        // data URI, which may be null and then adds nothing.
        if (clip != null) {
            for (i in 0 until clip.itemCount) picked.add(clip.getItemAt(i).uri.toString())
        } else {
            data.data?.let { picked.add(it.toString()) }
        }
        // A missing limit means no limit. For example, with 5 picked and a max of 3, only the
        // first 3 are kept in the order the picker gave.
        val max = intent.getIntExtra(KEY_MAX_COUNT, Int.MAX_VALUE)
        val files = ArrayList(picked.take(max))
        val result = Intent()
        if (intent.getBooleanExtra(KEY_MULTIPLE, false)) {
            result.putStringArrayListExtra("files", files)
        } else {
            // The first kept address, or null when nothing was kept, in which case hasPickedFiles
            // answers false.
            result.putExtra("file", files.firstOrNull())
        }
        setResult(RESULT_OK, result)
        // The caller's intent is copied before the result extras are added, so the intent stored
        // in the extras is not changed.
        intent.getParcelableExtra<Intent>(KEY_RESULT_INTENT)?.let { startActivity(Intent(it).putExtras(result)) }
        finish()
    }

    /**
     * The Builder's defaults match the fallbacks the activity uses when an extra is missing:
     * single mode, no count limit and images only.
     */
    class Builder {
        private var multiple = false
        private var maxCount = Int.MAX_VALUE
        private var resultIntent: Intent? = null
        private var photosOnly = true

        fun setMultiple(multiple: Boolean) = apply { this.multiple = multiple }

        fun setMaxCount(maxCount: Int) = apply { this.maxCount = maxCount }

        /** Images only, or videos too. */
        fun setPhotosOnly(photosOnly: Boolean) = apply { this.photosOnly = photosOnly }

        /** Mode 1 picks several images, any other one. */
        fun setMode(mode: Int) = setMultiple(mode == 1)

        /** Also started with the picked files once they are picked. */
        fun setResultIntent(intent: Intent) = apply { resultIntent = intent }

        private var crop = false
        private var cameraEnabled = false
        private var ownerId: UserId? = null
        private var ownerName: String? = null

        /** The picked image is cropped (an avatar's square). */
        fun setCrop(crop: Boolean) = apply { this.crop = crop }

        fun setCameraEnabled(enabled: Boolean) = apply { cameraEnabled = enabled }

        /** Whose photo the picked image becomes, and his name for the picker's title. */
        fun setOwnerId(ownerId: UserId) = apply { this.ownerId = ownerId }

        fun setOwnerName(ownerName: String?) = apply { this.ownerName = ownerName }

        fun pickForResult(fragment: Fragment, requestCode: Int) = startForResult(fragment, requestCode)

        /**
         * Every field is written as an extra, including null ones. The activity itself reads only
         * the multiple, max-count, photos-only and result-intent extras.
         */
        fun intent(context: Context): Intent = Intent(context, ImagePickerActivity::class.java)
            .putExtra(KEY_MULTIPLE, multiple)
            .putExtra(KEY_MAX_COUNT, maxCount)
            .putExtra(KEY_RESULT_INTENT, resultIntent)
            .putExtra(KEY_PHOTOS_ONLY, photosOnly)
            .putExtra(KEY_CROP, crop)
            .putExtra(KEY_CAMERA, cameraEnabled)
            .putExtra(KEY_OWNER_ID, ownerId)
            .putExtra(KEY_OWNER_NAME, ownerName)

        fun startForResult(fragment: Fragment, requestCode: Int) {
            fragment.startActivityForResult(intent(fragment.requireContext()), requestCode)
        }
    }

    /**
     * REQUEST_PICK is the code for this activity's own picker launch and is separate from the
     * requestCode a caller passes to startForResult.
     */
    companion object {
        private const val KEY_MULTIPLE = "multiple"
        private const val KEY_MAX_COUNT = "max_count"
        private const val REQUEST_PICK = 1
        private const val KEY_RESULT_INTENT = "result_intent"
        private const val KEY_PHOTOS_ONLY = "photos_only"
        private const val KEY_CROP = "crop"
        private const val KEY_CAMERA = "camera"
        private const val KEY_OWNER_ID = "owner_id"
        private const val KEY_OWNER_NAME = "owner_name"

        /** Whether the picker's answer holds a picked file. */
        @JvmStatic
        fun hasPickedFiles(data: Intent): Boolean =
            !data.getStringArrayListExtra("files").isNullOrEmpty() || data.getStringExtra("file") != null

        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
