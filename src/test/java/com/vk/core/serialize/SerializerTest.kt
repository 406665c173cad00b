/*
 * Robolectric tests for Serializer over DataOutput/DataInput streams, byte arrays and the Android
 * Parcel. The writeThenRead helper writes through one serializer into memory and hands back a
 * second serializer that reads those bytes, so each test reads values in the order it wrote them.
 * The tests cover primitives, nullable values, strings, arrays and lists, stream parcelables,
 * typed lists read through a CREATOR, bundles and deep copies. They also check the failures for an
 * unknown class name and for reading past the end.
 */
package com.vk.core.serialize

import android.os.Bundle
import android.os.Parcel
import com.vk.dto.common.City
import com.vk.dto.common.Image
import com.vk.dto.common.ImageSize
import com.vk.dto.common.id.UserId
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream

@RunWith(RobolectricTestRunner::class)
class SerializerTest {

    private fun writeThenRead(write: (Serializer) -> Unit): Serializer {
        val bytes = ByteArrayOutputStream()
        // use closes the DataOutputStream, flushing it before the bytes are taken; the cast
        // selects the DataOutput overload of Serializer.of.
        DataOutputStream(bytes).use { write(Serializer.of(it as java.io.DataOutput)) }
        // The cast selects the DataInput overload, giving a reader over exactly the bytes written
        // above.
        return Serializer.of(DataInputStream(ByteArrayInputStream(bytes.toByteArray())) as java.io.DataInput)
    }

    @Test
    fun primitivesStringsAndNullsReadBackInOrder() {
        val s = writeThenRead {
            it.writeInt(-7)
            it.writeString(null)
            // A non-ASCII string checks that multibyte characters survive the round trip.
            it.writeString("Привет, мир")
            it.writeNullableInt(null)
            it.writeNullableLong(42L)
            it.writeBoolean(true)
            it.writeDouble(2.5)
            it.writeStringList(listOf("a", "b"))
            it.writeIntArray(null)
            it.writeFloatArray(floatArrayOf(1f, 2f))
        }
        assertEquals(-7, s.readInt())
        assertNull(s.readString())
        assertEquals("Привет, мир", s.readString())
        assertNull(s.readNullableInt())
        assertEquals(42L, s.readNullableLong())
        assertEquals(true, s.readBoolean())
        assertEquals(2.5, s.readDouble(), 0.0)
        // A list written with writeStringList is read back with readStringArrayList.
        assertEquals(listOf("a", "b"), s.readStringArrayList())
        assertNull(s.readIntArray())
        assertArrayEquals(floatArrayOf(1f, 2f), s.readFloatArray(), 0f)
    }

    @Test
    fun streamParcelablesAndListsRoundTripThroughBytes() {
        val image = Image(listOf(ImageSize("https://x/1.jpg", 100, 50), ImageSize("https://x/2.jpg", 400, 200)))
        val back = Serializer.fromBytes<Image>(Serializer.toBytes(image), Image::class.java.classLoader)
        assertEquals(image, back)
        // With sizes 100 and 400 wide, a request for 300 yields the 400-wide size.
        assertEquals(400, back!!.getSize(300)!!.width)
        // A null object written to bytes reads back as null even without a class loader.
        assertNull(Serializer.fromBytes<Image>(Serializer.toBytes(null), null))

        val cities = listOf(City().apply { id = 1; title = "Moscow" }, City().apply { id = 2; title = "Kazan" })
        // The null list written after the cities reads back as null from the same stream.
        val s = writeThenRead { it.writeList(cities); it.writeList(null) }
        val read = s.readArrayList<City>(City::class.java.classLoader)!!
        assertEquals(listOf(1, 2), read.map { it.id })
        assertEquals("Kazan", read[1].title)
        assertNull(s.readArrayList<City>(City::class.java.classLoader))
    }

    @Test
    fun creatorListsReadWhatParcelableListsWrote() {
        val ids = listOf(UserId(5), UserId(-9))
        val s = writeThenRead { it.writeParcelableList(ids) }
        // readTypedArrayList with UserId.CREATOR reads what writeParcelableList wrote, keeping
        // negative ids.
        assertEquals(ids, s.readTypedArrayList(UserId.CREATOR))
    }

    @Test
    fun objectsRoundTripThroughAndroidParcel() {
        val parcel = Parcel.obtain()
        val city = City().apply { id = 3; title = "Omsk"; region = "Omsk region"; important = true }
        // City is written and read through Parcel directly, without Serializer streams.
        city.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val back = City.CREATOR.createFromParcel(parcel)!!
        parcel.recycle()
        assertEquals(3, back.id)
        assertEquals("Omsk region", back.region)
        assertEquals(true, back.important)
    }

    @Test
    fun plainParcelablesAndBundlesAreMarshalled() {
        val bundle = Bundle().apply { putString("k", "v"); putInt("n", 3) }
        val s = writeThenRead { it.writeBundle(bundle) }
        val back = s.readBundle(javaClass.classLoader)!!
        assertEquals("v", back.getString("k"))
        assertEquals(3, back.getInt("n"))
    }

    @Test
    fun copyMakesAnEqualButSeparateObject() {
        val image = Image(listOf(ImageSize("u", 1, 1)))
        val copy = Serializer.copy(image)
        assertEquals(image, copy)
        assert(copy !== image)
    }

    @Test(expected = ClassNotFoundException::class)
    fun unknownClassNameInTheStreamFails() {
        // A string sits where a class name is read, so resolving the unknown name fails with
        // ClassNotFoundException.
        val s = writeThenRead { it.writeString("com.vk.NoSuchClass") }
        s.readStreamParcelable<Image>(javaClass.classLoader)
    }

    @Test(expected = java.io.EOFException::class)
    fun readingPastTheEndFails() {
        val s = writeThenRead { it.writeInt(1) }
        s.readInt()
        // Only one int was written, so reading a string after it runs past the end and throws
        // EOFException.
        s.readString()
    }
}
