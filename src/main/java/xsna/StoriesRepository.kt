package xsna

import com.vk.media.entities.StoryMultiData
import com.vk.stories.StoriesController

/** Where the stories and clips a user makes go: its uploader sends them to the server. */
interface StoriesRepository {
    fun getUploader(): Uploader

    fun interface Uploader {
        /** Starts the upload of each story of [data]; it goes on after the screen closes. */
        fun upload(data: StoryMultiData)
    }

    class Server : StoriesRepository {
        override fun getUploader() = Uploader { StoriesController.startUpload(it) }
    }
}
