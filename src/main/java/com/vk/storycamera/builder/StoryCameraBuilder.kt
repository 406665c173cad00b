package com.vk.storycamera.builder

import android.content.Context
import android.content.Intent
import com.vk.dto.common.id.UserId
import com.vk.stories.CreateStoryActivity
import storycamera.StoryCameraLauncher

/** Opens the story camera from the screen [ref] and its button [source], for an author, with or without the gallery. */
class StoryCameraBuilder(private val ref: String, private val source: String) {
    private var gallery = false
    private var author: Intent? = null

    fun withGallery() = apply { gallery = true }

    fun withAuthor(id: UserId, name: String, avatar: String?) = apply {
        author = Intent().putExtra(EXTRA_AUTHOR_ID, id.value).putExtra(EXTRA_AUTHOR_NAME, name).putExtra(EXTRA_AUTHOR_AVATAR, avatar)
            .putExtra(EXTRA_PUBLISH_FROM_ID, id.value.toInt()).putExtra(EXTRA_PUBLISH_FROM_NAME, name)
    }

    fun start(context: Context) {
        val intent = Intent(context, CreateStoryActivity::class.java)
            .putExtra(EXTRA_OPEN_FROM, ref)
            .putExtra(StoryCameraLauncher.EXTRA_REF, ref)
            .putExtra(StoryCameraLauncher.EXTRA_SOURCE, source)
            .putExtra(EXTRA_GALLERY, gallery)
        author?.let { intent.putExtras(it) }
        context.startActivity(intent)
    }

    companion object {
        const val EXTRA_GALLERY = "story_camera_gallery"
        const val EXTRA_AUTHOR_ID = "author_id"
        const val EXTRA_AUTHOR_NAME = "author_name"
        const val EXTRA_AUTHOR_AVATAR = "author_avatar"
        const val EXTRA_OPEN_FROM = "open_from"
        const val EXTRA_PUBLISH_FROM_ID = "publish_from_id"
        const val EXTRA_PUBLISH_FROM_NAME = "publish_from_name"
    }
}
