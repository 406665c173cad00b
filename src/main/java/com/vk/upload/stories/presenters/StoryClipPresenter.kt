/*
 * Keeps the story data and its first file from handleIntent, and registers itself as the view's
 * listener at construction until onDestroy clears it. The cover is read from the file at the
 * position stored in the editor repository for that file's path. The cover picker's result updates
 * that stored position and redraws the cover. The host must forward activity results, permission
 * results, resume and back to the matching methods.
 */
package com.vk.upload.stories.presenters

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaMetadataRetriever
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.vk.media.entities.StoryMultiData
import com.vk.permission.PermissionHelper
import com.vk.upload.clips.activities.ClipsChoosePreviewActivity
import com.vk.upload.clips.presenters.ClipsChoosePresenter
import com.vk.upload.stories.views.StoryClipView
import xsna.ClipsRepository
import xsna.StoriesRepository
import java.io.File

/**
 * Publishes the stories of the intent's "story" extra (a clip when its upload params say so): shows
 * the first one's cover at the moment chosen for it, lets a clip's cover be chosen (the cover
 * picker, for the result of the fragment that shows the view, else of the activity), and hands the stories to the uploader on publish, closing with them. A file
 * that can't be read asks for the storage permissions first.
 */
open class StoryClipPresenter(
    private val activity: Activity,
    private val view: StoryClipView,
    private val uploader: StoriesRepository.Uploader,
    private val editorParamsRepo: ClipsRepository.EditorRepository,
    private val closeCallback: (Boolean, Intent?) -> Unit,
) : StoryClipView.Listener {
    private var data: StoryMultiData? = null
    private var file: File? = null
    /**
     * Holds the request code of the permission request in flight, or -1 when none; results for any
     * other code are ignored.
     */
    private var pendingPermissions = -1

    init {
        view.listener = this
    }

    fun handleIntent(intent: Intent) {
        val story = intent.getParcelableExtra<StoryMultiData>("story")
        val first = story?.stories?.firstOrNull()
        // A story with no file of its own falls back to its encoder's source file.
        val source = first?.file ?: first?.encoderParameters?.sourceFile
        if (story == null || source == null) {
            closeCallback(false, null)
            return
        }
        data = story
        file = source
        view.setClip(story.commonUploadParams?.isClipUpload() == true)
        if (source.canRead()) {
            showCover()
        } else {
            val permissions = PermissionHelper.getStoragePermissions()
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_STORAGE)
            // The request code is recorded here so that onRequestPermissionsResult accepts only
            // the answer to this request.
            onPermissionsRequested(REQUEST_STORAGE, permissions)
        }
    }

    private fun showCover() {
        val path = file?.absolutePath ?: return
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            // The stored position is in milliseconds and the retriever takes microseconds. A
            // runtime failure from a file that can't be opened shows no cover instead of ending
            // the screen.
            view.showCover(retriever.getFrameAtTime(editorParamsRepo.coverPosition(path) * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC))
        } catch (e: RuntimeException) {
            view.showCover(null)
        } finally {
            retriever.release()
        }
    }

    override fun onCloseClicked() {
        closeCallback(false, null)
    }

    override fun onChooseCoverClicked() {
        val path = file?.absolutePath ?: return
        val intent = Intent(activity, ClipsChoosePreviewActivity::class.java)
            .putExtra("story", data)
            .putExtra(ClipsChoosePresenter.EXTRA_POSITION_MS, editorParamsRepo.coverPosition(path))
        // findFragment throws when the view belongs to no fragment, so runCatching turns that into
        // null and the activity starts the picker instead. The result then reaches whichever of
        // the two started it.
        val fragment = runCatching { FragmentManager.findFragment<Fragment>(view) }.getOrNull()
        if (fragment != null) {
            fragment.startActivityForResult(intent, REQUEST_COVER)
        } else {
            activity.startActivityForResult(intent, REQUEST_COVER)
        }
    }

    override fun onPublishClicked() {
        val story = data ?: return
        uploader.upload(story)
        closeCallback(true, Intent().putExtra("story", story))
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val path = file?.absolutePath ?: return
        // The picker's answer is saved against the file's path, so later cover reads and the next
        // picker launch start from it. A missing extra saves 0.
        if (requestCode == REQUEST_COVER && resultCode == Activity.RESULT_OK && data != null) {
            editorParamsRepo.saveCoverPosition(path, data.getLongExtra(ClipsChoosePresenter.EXTRA_POSITION_MS, 0L))
            showCover()
        }
    }

    fun onPermissionsRequested(requestCode: Int, permissions: Array<String>) {
        pendingPermissions = requestCode
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode != pendingPermissions) return
        pendingPermissions = -1
        // A permission counts as granted only when its grant entry at the same index exists and is
        // granted. For example, two permissions with one grant result leave the second denied, and
        // the screen closes.
        val granted = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED }
        if (granted.size == permissions.size) {
            onPermissionsGranted(requestCode, granted)
        } else {
            onPermissionsDenied(requestCode, permissions.filter { it !in granted })
        }
    }

    fun onPermissionsGranted(requestCode: Int, permissions: List<String?>) {
        showCover()
    }

    fun onPermissionsDenied(requestCode: Int, permissions: List<String?>) {
        closeCallback(false, null)
    }

    /** Back leaves without publishing. */
    fun onBackPressed(): Boolean {
        closeCallback(false, null)
        return true
    }

    /** A clip whose file went away while the screen was hidden can't be published. */
    fun onResume() {
        // file is null before handleIntent, and then exists() == false is not true, so nothing
        // closes.
        if (file?.exists() == false) closeCallback(false, null)
    }

    fun onDestroy() {
        view.listener = null
    }

    companion object {
        const val REQUEST_COVER = 31
        const val REQUEST_STORAGE = 32
    }
}
