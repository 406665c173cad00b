/*
 * Copies StoryEditorAttachPosition through Serializer.copy and checks that the type and both
 * nullable coordinates survive. One position sets only the horizontal coordinate and the other
 * only the vertical one.
 */
package com.vk.storycamera.entity.attach

import com.vk.core.serialize.Serializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoryEditorAttachPositionTest {
    @Test
    fun positionsSurviveTheSerializerWithAndWithoutCoordinates() {
        // The last Type constant is used here and the first one below, so both ends of the enum
        // pass through the serializer.
        val type = StoryEditorAttachPosition.Type.values().last()
        // 0.25f is exactly representable, so it can be compared exactly after the copy.
        val placed = Serializer.copy(StoryEditorAttachPosition(type, 0.25f, null)) as StoryEditorAttachPosition
        assertEquals(type, placed.type)
        assertEquals(0.25f, placed.horizontalPosition)
        assertNull(placed.verticalPosition)

        val free = Serializer.copy(StoryEditorAttachPosition(StoryEditorAttachPosition.Type.values().first(), null, 0.5f)) as StoryEditorAttachPosition
        assertNull(free.horizontalPosition)
        assertEquals(0.5f, free.verticalPosition)
    }
}
