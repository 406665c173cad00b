package com.vk.mediastore.storage

import com.vk.core.files.PrivateSubdir
import com.vk.core.preference.Preference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import xsna.PrivateFilesHolder
import java.io.File

/**
 * The media caches: one cache a type (the stories' one lives a day in its own folder and clears
 * the old video folder once), and clearAll empties the video folders and the clips' store.
 */
@RunWith(RobolectricTestRunner::class)
class MediaStorageTest {

    @Test
    fun oneCacheATypeAndClearAllEmptiesTheVideoFolders() {
        val videoDir = PrivateFilesHolder.privateFiles.resolve(PrivateSubdir.VIDEO).dir
        val stories = MediaStorage.getStoriesCache()
        assertSame(stories, MediaStorage.getCacheFor(MediaStorage.VideoCacheType.STORIES))
        assertNotSame(stories, MediaStorage.getCoversCache())
        assertEquals(File(videoDir, "stories"), stories.cacheDir)
        assertEquals(86400000L, stories.cacheTtl)
        assertTrue(Preference.getBoolean("stories_cache_migration", "stories_cache_migrated", false))

        File(videoDir, "old.mp4").writeText("video")
        ClipsVideoStorage.put("1_2", "file:///clip.mp4")
        MediaStorage.clearAll()
        assertFalse(File(videoDir, "old.mp4").exists())
        assertNull(ClipsVideoStorage.get("1_2"))
    }
}
