/*
 * Writes an AudioAttachListItem into a Parcel and reads it back, checking the play state, the
 * audio's ids, duration, artist and title, and the item id.
 */
package com.vk.im.ui.components.attaches_history.attaches.model.audio

import android.os.Parcel
import com.vk.im.engine.models.attaches.AttachAudio
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * An audio of the attachment history survives the parcel it is saved in, with its play state.
 */
@RunWith(RobolectricTestRunner::class)
class AudioAttachListItemTest {

    @Test
    fun anItemReadsBackAsWrittenAndIsKnownByItsAttachsLocalId() {
        val audio = AttachAudio().apply {
            localId = 7
            id = 11
            ownerId = 2
            artist = "Kino"
            title = "Gruppa krovi"
            duration = 285
        }
        // Taken from the pool and handed back by recycle once read.
        val parcel = Parcel.obtain()
        parcel.writeParcelable(AudioAttachListItem(audio, 42, AudioAttachListItem.State.PAUSED), 0)
        // Rewinds so reading starts where writing began.
        parcel.setDataPosition(0)
        @Suppress("DEPRECATION")
        val back = parcel.readParcelable<AudioAttachListItem>(javaClass.classLoader)!!
        parcel.recycle()

        assertEquals(AudioAttachListItem.State.PAUSED, back.state)
        assertEquals(listOf(7, 11, 2, 285), listOf(back.attachAudio.localId, back.attachAudio.id, back.attachAudio.ownerId, back.attachAudio.duration))
        assertEquals("Kino - Gruppa krovi", "${back.attachAudio.artist} - ${back.attachAudio.title}")
        // The item id is the audio's localId, 7, not its id of 11.
        assertEquals(7, back.getItemId())
    }
}
