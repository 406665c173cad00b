/*
 * Exercises SerializerCache with UserId values under string keys. get is read as a list and load
 * as at most one object, so missing entries are checked as an empty list from get and as an empty
 * toList() from load.
 */
package common

import com.vk.dto.common.id.UserId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SerializerCacheTest {

    @Test
    fun listAndObjectAreStoredReadBackFromFileAndRemoved() {
        SerializerCache.put("ids", listOf(UserId(1), UserId(-2)))
        assertEquals(listOf(UserId(1), UserId(-2)), SerializerCache.get<UserId>("ids").blockingFirst())

        SerializerCache.put("one", UserId(42))
        // Not from memory: read from the file the put wrote.
        assertEquals(UserId(42), SerializerCache.load<UserId>("one", false).blockingFirst())

        SerializerCache.remove("ids", "one")
        assertTrue(SerializerCache.get<UserId>("ids").blockingFirst().isEmpty())
        // toList() collects every emission, so an empty result means load emits no object at all
        // once its key has been removed.
        assertTrue(SerializerCache.load<UserId>("one", false).toList().blockingGet().isEmpty())
    }

    @Test
    fun missingKeyGivesEmptyListAndNoObject() {
        assertTrue(SerializerCache.get<UserId>("nothing").blockingFirst().isEmpty())
        assertTrue(SerializerCache.load<UserId>("nothing").toList().blockingGet().isEmpty())
    }
}
