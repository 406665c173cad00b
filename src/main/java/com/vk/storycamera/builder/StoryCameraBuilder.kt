/*
 * Collects options through chained calls that each return the builder, and turns them into one
 * Intent for CreateStoryActivity when start or launchForResult runs. Plain options go into a
 * holder Intent. The author's data goes into a separate one, which a later withAuthor replaces
 * whole. intent() then adds the referrer, source and gallery flag, then the author data, then the
 * options.
 */
package com.vk.storycamera.builder

import android.content.Context
import android.content.Intent
import com.vk.cameraui.CameraUI
import com.vk.dto.common.id.UserId
import com.vk.dto.stories.entities.StoryCameraMode
import com.vk.dto.stories.entities.StoryCameraTarget
import com.vk.stories.CreateStoryActivity
import navigation.FragmentLaunchers
import storycamera.StoryCameraLauncher

/** Opens the story camera from the screen [ref] and its button [source], for an author, with or without the gallery. */
class StoryCameraBuilder(private val ref: String, private val source: String) {
    private var gallery = false
    private var author: Intent? = null
    private val extras = Intent()

    fun withGallery() = apply { gallery = true }

    fun withAuthor(id: UserId, name: String?, avatar: String?) = apply {
        // The author's id and name are also written as the id and name to publish from, with the
        // id there as an Int.
        author = Intent().putExtra(EXTRA_AUTHOR_ID, id.value).putExtra(EXTRA_AUTHOR_NAME, name).putExtra(EXTRA_AUTHOR_AVATAR, avatar)
            .putExtra(EXTRA_PUBLISH_FROM_ID, id.value.toInt()).putExtra(EXTRA_PUBLISH_FROM_NAME, name)
    }

    fun setOwner(id: UserId, name: String?, avatar: String?) = withAuthor(id, name, avatar)

    /** Only the camera states of [modes]: the story ones for STORY, LIVE for LIVE. */
    fun setModes(modes: List<StoryCameraMode>) = apply {
        // LIVE is kept only when LIVE is asked for, and every other state only when it is a story
        // mode and STORY is asked for. For example, [STORY, LIVE] keeps LIVE plus all story-mode
        // states, and an empty list keeps none.
        val states = CameraUI.States.entries.filter { if (it == CameraUI.States.LIVE) StoryCameraMode.LIVE in modes else it.isStoryMode() && StoryCameraMode.STORY in modes }
        extras.putExtra(EXTRA_ALLOWED_STATES, states.joinToString(",") { it.name })
    }

    /**
     * Stored as the enum's ordinal, so the reader must map it back by the same order of
     * StoryCameraTarget.
     */
    fun setTarget(target: StoryCameraTarget) = apply { extras.putExtra(EXTRA_STORY_TARGET, target.ordinal) }

    /** A story of the viewer's own profile. */
    fun forProfile() = setTarget(StoryCameraTarget.PROFILE)

    fun setDialog(peerId: Long, forceFrontCamera: Boolean) = apply {
        extras.putExtra(EXTRA_DIALOG_ID, peerId.toInt()).putExtra(EXTRA_FORCE_FRONT_CAMERA, forceFrontCamera)
    }

    fun start(context: Context) = context.startActivity(intent(context))

    /** Opens the camera for the fragment of [launcher]; what it made comes back to it under [requestCode]. */
    fun launchForResult(launcher: FragmentLaunchers, requestCode: Int) = launcher.startForResult(intent(launcher.context()), requestCode)

    private fun intent(context: Context): Intent {
        // The ref goes in under two keys, the builder's own open-from key and the launcher's
        // referrer key.
        val intent = Intent(context, CreateStoryActivity::class.java)
            .putExtra(EXTRA_OPEN_FROM, ref)
            .putExtra(StoryCameraLauncher.EXTRA_REF, ref)
            .putExtra(StoryCameraLauncher.EXTRA_SOURCE, source)
            .putExtra(EXTRA_GALLERY, gallery)
        author?.let { intent.putExtras(it) }
        return intent.putExtras(extras)
    }

    companion object {
        const val EXTRA_GALLERY = "story_camera_gallery"
        const val EXTRA_AUTHOR_ID = "author_id"
        const val EXTRA_AUTHOR_NAME = "author_name"
        const val EXTRA_AUTHOR_AVATAR = "author_avatar"
        const val EXTRA_OPEN_FROM = "open_from"
        const val EXTRA_PUBLISH_FROM_ID = "publish_from_id"
        const val EXTRA_PUBLISH_FROM_NAME = "publish_from_name"
        const val EXTRA_ALLOWED_STATES = "allowed_states"
        const val EXTRA_STORY_TARGET = "story_target"
        const val EXTRA_DIALOG_ID = "dialog_id"
        const val EXTRA_FORCE_FRONT_CAMERA = "force_front_camera"
    }
}
