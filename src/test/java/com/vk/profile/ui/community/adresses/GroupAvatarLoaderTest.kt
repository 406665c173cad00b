/*
 * Runs GroupAvatarLoader's Observable on real bitmaps written to temp PNG files. It checks how big
 * the first emitted bitmap is and which pixels it keeps. It also checks that a missing or
 * unreadable photo ends in an error.
 */
package com.vk.profile.ui.community.adresses

import android.graphics.Bitmap
import android.graphics.Color
import com.vk.core.util.Screen
import com.vk.dto.common.id.UserId
import com.vk.dto.group.Group
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GroupAvatarLoaderTest {

    private fun picture(width: Int, height: Int): String {
        val file = File.createTempFile("group-avatar", ".png")
        file.deleteOnExit()
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.BLUE)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.toURI().toString()
    }

    private fun group(photo: String?) = Group(UserId(-42), "Club", "club42", photo)

    @Test
    fun anAddressMarkerAvatarIsTheGroupPhotoAtMost28dpAcrossThroughTheCircleAndThumbnailSteps() {
        val limit = Screen.dp(28)
        // The photo is 4·28dp by 2·28dp. The result comes out 28dp wide and 14dp tall, keeping the
        // 2:1 shape, and is still blue at its centre.
        val big = GroupAvatarLoader(group(picture(limit * 4, limit * 2))).blockingFirst()
        assertEquals(limit, big.width)
        assertEquals(limit / 2, big.height)
        assertEquals(Color.BLUE, big.getPixel(limit / 2, limit / 4))

        // A small photo is handed on as it is; the marker then crops and scales it to 20dp.
        val small = GroupAvatarLoader(group(picture(10, 10))).blockingFirst()
        // A 10-pixel photo is not enlarged. Cropping it and scaling it as a thumbnail then brings
        // it to 20dp.
        assertEquals(10, small.width)
        val marker = ThumbnailScaler(CircleCropper(small))
        assertEquals(Screen.dp(20), marker.width)
    }

    @Test
    fun aGroupWithoutAPhotoOrWithAnUnreadablePhotoGivesAnErrorAndNoCrash() {
        // A missing photo and a missing file each end the stream with exactly one error and no
        // crash.
        val errors = listOf(group(null), group("file:///no/such/picture.png")).map {
            GroupAvatarLoader(it).test().await().errors()
        }
        assertTrue(errors.all { it.size == 1 })
    }
}
