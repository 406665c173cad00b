/*
 * Builds editor input data with a mask of default flags and checks that the constructors replace
 * the masked arguments with their defaults. It then writes the data inside ClipsEditorInitParams
 * to a Parcel and reads it back equal.
 */
package com.vk.clips.editor.model

import android.os.Parcel
import com.vk.dto.common.clips.AudioConfig
import com.vk.dto.common.clips.AudioEffectType
import com.vk.dto.common.clips.ClipVideoItem
import com.vk.dto.common.clips.ClipsVideoItemLocation
import com.vk.dto.common.clips.VideoTransform
import com.vk.dto.common.id.UserId
import com.vk.dto.music.StoryMusicInfo
import com.vk.dto.stories.model.CommonUploadParams
import com.vk.dto.stories.model.StoryUploadParams
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClipsEditorInitParamsTest {

    @Test
    fun editorInputTakesItsDefaultsAndSurvivesAParcel() {
        // Positional arguments in constructor order. Their values matter only where an assert or
        // the parcel round trip reads them.
        val video = ClipsEditorInputVideoItem(
            File("/sdcard/clip.mp4"), 0L, 3000L, null, null, null, ClipVideoItem.TranscodingState.DONE, null, null,
            false, 1.5f, VideoTransform(scale = 2f), false, AudioEffectType.DEFAULT, AudioConfig(44100, 2),
            ClipsVideoItemLocation(null, "/sdcard/clip.mp4"), 0.8f,
        )
        // Mask bit 2: the volume falls back to full.
        val music = ClipsEditorInputAudioItem(StoryMusicInfo("Song", "Band", "/sdcard/song.mp3", 1000, 16000), 0.1f, 2, null)
        // Bits 32, 128, 512, 4096: no duration limit, full music volume, the default author, FullHD.
        val data = ClipsEditorInputData(
            listOf(video), music, listOf(listOf(music)), true, null, 15000, 0.5f, 0.2f, "#clip", UserId(5L), true, null, false,
            32 or 128 or 512 or 4096, null,
        )
        // The 0.1f passed for the music item is replaced by full volume.
        assertEquals(1f, music.volume)
        // Each masked field holds its default, whatever was passed in its position.
        assertEquals(Int.MAX_VALUE, data.maxDurationMs)
        assertEquals(1f, data.musicVolume)
        assertEquals(UserId.DEFAULT, data.publishFromId)
        assertEquals(true, data.isCameraFullHd)
        assertNull(data.duetDonorId)

        val parcel = Parcel.obtain()
        ClipsEditorInitParams(data, CommonUploadParams(), StoryUploadParams()).writeToParcel(parcel, 0)
        // Rewinds so CREATOR reads from the first written byte; the parcel is recycled only after
        // reading is done.
        parcel.setDataPosition(0)
        val back = ClipsEditorInitParams.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        // The data read back must equal the original under equals.
        assertEquals(data, back.inputData)
    }
}
