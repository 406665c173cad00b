/*
 * Serializes objects as a flat sequence of primitive values. The abstract read and write pairs at
 * the top are the only methods a subclass implements: over a Parcel, a write-only DataOutput or a
 * read-only DataInput. Every composite method (nullable values, lists, arrays, Serializable,
 * Bundle, nested Parcelable) is built from those primitives. Nothing carries field names or
 * lengths for a whole object, so a reader must call the read methods in exactly the order the
 * writer called the matching writes. The companion helpers pair the Data subclasses to turn a
 * StreamParcelable into bytes and back.
 */
package com.vk.core.serialize

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInput
import java.io.DataInputStream
import java.io.DataOutput
import java.io.DataOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Stream serializer: subclasses write and read primitives to/from a [DataOutput], a [DataInput]
 * or a [Parcel]. Everything else (strings, lists, arrays, [StreamParcelable]s, [Parcelable]s,
 * bundles) is built on the primitives here, so the same object reads back from any of them.
 *
 * A [StreamParcelable] is written as its class name (null for a null object) followed by what its
 * serializeTo writes; it is read back through the static CREATOR ([Creator]) of that class.
 * A plain [Parcelable] is written as its class name followed by its marshalled parcel.
 * Lists and arrays are written as their size (-1 for null) followed by each element.
 */
abstract class Serializer {

    /**
     * Each subclass supplies these primitives. Strings and byte arrays are primitives too, so each
     * backend chooses its own encoding for them, and bytes written by one backend can only be read
     * by the matching one.
     */
    abstract fun writeByte(b: Byte)
    abstract fun readByte(): Byte
    abstract fun writeInt(i: Int)
    abstract fun readInt(): Int
    abstract fun writeLong(l: Long)
    abstract fun readLong(): Long
    abstract fun writeFloat(f: Float)
    abstract fun readFloat(): Float
    abstract fun writeDouble(d: Double)
    abstract fun readDouble(): Double
    abstract fun writeString(s: String?)
    abstract fun readString(): String?
    abstract fun writeByteArray(bytes: ByteArray?)
    abstract fun readByteArray(): ByteArray?

    fun writeBoolean(b: Boolean) = writeByte(if (b) 1 else 0)

    /**
     * Any non-zero byte reads as true, not only the 1 that writeBoolean writes.
     */
    fun readBoolean(): Boolean = readByte().toInt() != 0

    fun writeNullableInt(i: Int?) {
        // A presence flag comes before the value: 5 is written as byte 1 then int 5, and null is
        // written as the single byte 0 with no int after it.
        writeBoolean(i != null)
        if (i != null) writeInt(i)
    }

    fun readNullableInt(): Int? = if (readBoolean()) readInt() else null

    /**
     * These delegate to the nullable int methods, so both names share the same layout.
     */
    fun writeInteger(i: Int?) = writeNullableInt(i)

    fun readInteger(): Int? = readNullableInt()

    fun writeNullableLong(l: Long?) {
        writeBoolean(l != null)
        if (l != null) writeLong(l)
    }

    fun readNullableLong(): Long? = if (readBoolean()) readLong() else null

    fun writeNullableFloat(f: Float?) {
        writeBoolean(f != null)
        if (f != null) writeFloat(f)
    }

    fun readNullableFloat(): Float? = if (readBoolean()) readFloat() else null

    fun writeNullableBoolean(b: Boolean?) {
        writeBoolean(b != null)
        if (b != null) writeBoolean(b)
    }

    fun readNullableBoolean(): Boolean? = if (readBoolean()) readBoolean() else null

    /**
     * The StreamParcelable variants, nullable or not, all go through writeParcelable and
     * readParcelable, so null is always written as a null class name.
     */
    fun writeStreamParcelable(p: StreamParcelable?) = writeParcelable(p)

    fun <T : StreamParcelable> readStreamParcelable(loader: ClassLoader?): T? = readParcelable(loader)

    fun writeNullableStreamParcelable(p: StreamParcelable?) = writeStreamParcelable(p)

    fun <T : StreamParcelable> readNullableStreamParcelable(loader: ClassLoader?): T? = readStreamParcelable(loader)

    fun writeParcelable(p: Parcelable?) {
        if (p == null) {
            writeString(null)
            return
        }
        writeString(p.javaClass.name)
        // This check must come before the plain Parcelable path because a StreamParcelable is also
        // a Parcelable. Its fields go straight into this stream with no length prefix, and
        // readParcelable expects exactly that when the class's CREATOR is a Creator.
        if (p is StreamParcelable) {
            p.serializeTo(this)
        } else {
            val parcel = Parcel.obtain()
            try {
                p.writeToParcel(parcel, 0)
                // A plain Parcelable is framed as one byte array, so the reader gets its whole
                // parcel back in a single read.
                writeByteArray(parcel.marshall())
            } finally {
                parcel.recycle()
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Parcelable> readParcelable(loader: ClassLoader?): T? {
        val name = readString() ?: return null
        // The class is loaded, and initialised, through the given loader, or through this class's
        // own loader when none is given. Its CREATOR is then found by reflection.
        val creator = creatorOf(Class.forName(name, true, loader ?: Serializer::class.java.classLoader))
        // The branch follows the kind of CREATOR the class has. A Creator reads the fields inline,
        // matching the StreamParcelable branch of writeParcelable; any other CREATOR gets the
        // marshalled bytes.
        if (creator is Creator<*>) {
            return creator.createFromSerializer(this) as T?
        }
        val bytes = readByteArray() ?: return null
        val parcel = Parcel.obtain()
        try {
            parcel.unmarshall(bytes, 0, bytes.size)
            parcel.setDataPosition(0)
            return (creator as Parcelable.Creator<*>).createFromParcel(parcel) as T?
        } finally {
            parcel.recycle()
        }
    }

    /** Reads an element written by [writeParcelable] through the given creator of its class. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> readWithCreator(creator: Creator<T>): T? {
        // This consumes the class name that writeParcelable wrote. The element is then built by
        // the given creator whatever that name was; a null name means a null element.
        readString() ?: return null
        return creator.createFromSerializer(this)
    }

    fun writeList(list: List<Parcelable?>?) {
        if (list == null) {
            // A size of -1 marks a null list, so an empty list (size 0) reads back as empty, not
            // as null.
            writeInt(-1)
            return
        }
        writeInt(list.size)
        for (item in list) writeParcelable(item)
    }

    fun writeStreamParcelableList(list: List<StreamParcelable?>?) = writeList(list)

    fun writeParcelableList(list: List<Parcelable?>?) = writeList(list)

    fun writeTypedList(list: List<Parcelable?>?) = writeList(list)

    fun <T : Parcelable> readArrayList(loader: ClassLoader?): ArrayList<T>? {
        val size = readInt()
        // Null elements are skipped, so the list can hold fewer items than the size says: [a,
        // null, b] reads back as [a, b].
        if (size < 0) return null
        val list = ArrayList<T>(size)
        for (i in 0 until size) {
            val item = readParcelable<T>(loader)
            if (item != null) list.add(item)
        }
        return list
    }

    fun <T : Parcelable> readList(loader: ClassLoader?): ArrayList<T>? = readArrayList(loader)

    fun <T : Parcelable> readParcelableList(loader: ClassLoader?): ArrayList<T>? = readArrayList(loader)

    fun <T : Parcelable> readTypedList(loader: ClassLoader?): ArrayList<T>? = readArrayList(loader)

    fun <T : StreamParcelable> readStreamParcelableList(loader: ClassLoader?): ArrayList<T>? = readArrayList(loader)

    /**
     * This has the same layout as readArrayList, but every element is built by the one creator
     * passed in instead of by a class looked up from its name.
     */
    fun <T> readTypedArrayList(creator: Creator<T>): ArrayList<T>? {
        val size = readInt()
        if (size < 0) return null
        val list = ArrayList<T>(size)
        for (i in 0 until size) {
            val item = readWithCreator(creator)
            if (item != null) list.add(item)
        }
        return list
    }

    fun <T> readStreamParcelableList(creator: Creator<T>): ArrayList<T>? = readTypedArrayList(creator)

    fun <T> readArrayList(creator: Creator<T>): ArrayList<T>? = readTypedArrayList(creator)

    fun <T> readTypedList(creator: Creator<T>): ArrayList<T>? = readTypedArrayList(creator)

    fun <T> readList(creator: Creator<T>): ArrayList<T>? = readTypedArrayList(creator)

    fun <T> readStreamParcelableArrayList(creator: Creator<T>): ArrayList<T>? = readTypedArrayList(creator)

    fun <T : StreamParcelable> readStreamParcelableArrayList(loader: ClassLoader?): ArrayList<T>? = readArrayList(loader)

    fun <T> createTypedArrayList(creator: Creator<T>): ArrayList<T>? = readTypedArrayList(creator)

    /**
     * An array is written in the list layout, so writeList output and writeArray output can each
     * be read by either readArray or the list readers.
     */
    fun writeArray(array: Array<out Parcelable?>?) = writeList(array?.asList())

    @Suppress("UNCHECKED_CAST")
    fun <T> readArray(creator: Creator<T>): Array<T>? {
        val size = readInt()
        if (size < 0) return null
        // Unlike the list readers, this keeps every slot, so an element written as null stays null
        // at its index.
        val array = creator.newArray(size) as Array<T>
        for (i in 0 until size) array[i] = readWithCreator(creator) as T
        return array
    }

    fun writeStringList(list: List<String?>?) {
        if (list == null) {
            writeInt(-1)
            return
        }
        writeInt(list.size)
        for (s in list) writeString(s)
    }

    fun readStringArrayList(): ArrayList<String>? {
        val size = readInt()
        if (size < 0) return null
        val list = ArrayList<String>(size)
        // Null strings are dropped: ["x", null] reads back as ["x"].
        for (i in 0 until size) readString()?.let { list.add(it) }
        return list
    }

    fun writeStringArray(array: Array<out String?>?) = writeStringList(array?.asList())

    fun readStringArray(): Array<String>? = readStringArrayList()?.toTypedArray()

    fun writeIntArray(array: IntArray?) {
        if (array == null) {
            writeInt(-1)
            return
        }
        writeInt(array.size)
        for (i in array) writeInt(i)
    }

    fun readIntArray(): IntArray? {
        val size = readInt()
        if (size < 0) return null
        // The IntArray initialiser runs from index 0 upwards, so the values are read in the order
        // they were written.
        return IntArray(size) { readInt() }
    }

    /**
     * This goes through writeIntArray, so a list and an IntArray share one layout and either can
     * be read by readIntArray or readIntArrayList.
     */
    fun writeIntList(list: List<Int>?) = writeIntArray(list?.toIntArray())

    fun readIntArrayList(): ArrayList<Int>? = readIntArray()?.toCollection(ArrayList())

    fun writeLongList(list: List<Long>?) {
        if (list == null) {
            writeInt(-1)
            return
        }
        writeInt(list.size)
        for (l in list) writeLong(l)
    }

    fun readLongList(): ArrayList<Long>? {
        val size = readInt()
        if (size < 0) return null
        val list = ArrayList<Long>(size)
        for (i in 0 until size) list.add(readLong())
        return list
    }

    /**
     * The array is written as a list, so the same bytes read back through readLongList or
     * readLongArray.
     */
    fun writeLongArray(array: LongArray?) = writeLongList(array?.toList())

    fun readLongArray(): LongArray? = readLongList()?.toLongArray()

    fun writeFloatArray(array: FloatArray?) {
        if (array == null) {
            writeInt(-1)
            return
        }
        writeInt(array.size)
        for (f in array) writeFloat(f)
    }

    fun readFloatArray(): FloatArray? {
        val size = readInt()
        if (size < 0) return null
        return FloatArray(size) { readFloat() }
    }

    fun writeSerializable(value: Serializable?) {
        if (value == null) {
            // A null value is written as a null byte array, which the Data backends encode as
            // length -1.
            writeByteArray(null)
            return
        }
        val bytes = ByteArrayOutputStream()
        // The object stream is closed by use before toByteArray is called, so the bytes are taken
        // only after every write has finished.
        ObjectOutputStream(bytes).use { it.writeObject(value) }
        writeByteArray(bytes.toByteArray())
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Serializable> readSerializable(): T? {
        val bytes = readByteArray() ?: return null
        return ObjectInputStream(ByteArrayInputStream(bytes)).use { it.readObject() as T? }
    }

    fun writeBundle(bundle: Bundle?) = writeParcelable(bundle)

    fun readBundle(loader: ClassLoader?): Bundle? {
        // The Bundle itself is read with the loader of the Bundle class. The caller's loader is
        // then set on it, so the values inside are unparcelled with that loader when they are
        // first accessed.
        val bundle = readParcelable<Bundle>(Bundle::class.java.classLoader)
        bundle?.classLoader = loader
        return bundle
    }

    /** An object that writes itself to a [Serializer] and is read back by the CREATOR of its class. */
    interface StreamParcelable : Parcelable {
        fun serializeTo(s: Serializer)

        /**
         * describeContents and writeToParcel route parcelling into serializeTo, so an object sent
         * through a Parcel writes the same field sequence that its Creator's createFromParcel
         * reads back.
         */
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            serializeTo(ParcelSerializer(dest))
        }
    }

    /** Base of the [StreamParcelable] objects: a Parcelable written through [serializeTo]. */
    abstract class StreamParcelableAdapter : StreamParcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            serializeTo(ParcelSerializer(dest))
        }
    }

    /** The CREATOR of a [StreamParcelable]: reads it back from a [Serializer] or a [Parcel]. */
    interface Creator<T> : Parcelable.Creator<T> {
        /**
         * createFromParcel below wraps the Parcel in a ParcelSerializer, so a single
         * createFromSerializer covers both parcels and streams.
         */
        fun createFromSerializer(s: Serializer): T?

        override fun createFromParcel(source: Parcel): T? = createFromSerializer(ParcelSerializer(source))
    }

    /** Writes to and reads from an Android [Parcel]. */
    class ParcelSerializer(private val parcel: Parcel) : Serializer() {
        override fun writeByte(b: Byte) = parcel.writeByte(b)
        override fun readByte(): Byte = parcel.readByte()
        override fun writeInt(i: Int) = parcel.writeInt(i)
        override fun readInt(): Int = parcel.readInt()
        override fun writeLong(l: Long) = parcel.writeLong(l)
        override fun readLong(): Long = parcel.readLong()
        override fun writeFloat(f: Float) = parcel.writeFloat(f)
        override fun readFloat(): Float = parcel.readFloat()
        override fun writeDouble(d: Double) = parcel.writeDouble(d)
        override fun readDouble(): Double = parcel.readDouble()
        /**
         * Parcel writes strings in its own format, which is why parcel data is read back only
         * through a ParcelSerializer.
         */
        override fun writeString(s: String?) = parcel.writeString(s)
        override fun readString(): String? = parcel.readString()
        override fun writeByteArray(bytes: ByteArray?) = parcel.writeByteArray(bytes)
        override fun readByteArray(): ByteArray? = parcel.createByteArray()
    }

    /** Writes to a [DataOutput]; strings and byte arrays are written as their length (-1 for null) and bytes. */
    class DataOutputSerializer(private val out: DataOutput) : Serializer() {
        override fun writeByte(b: Byte) = out.writeByte(b.toInt())
        override fun writeInt(i: Int) = out.writeInt(i)
        override fun writeLong(l: Long) = out.writeLong(l)
        override fun writeFloat(f: Float) = out.writeFloat(f)
        override fun writeDouble(d: Double) = out.writeDouble(d)
        /**
         * A string is stored as its UTF-8 bytes: "hi" becomes int 2 then two bytes, "é" becomes
         * int 2 then its two UTF-8 bytes, and null becomes int -1.
         */
        override fun writeString(s: String?) = writeByteArray(s?.toByteArray(Charsets.UTF_8))
        override fun writeByteArray(bytes: ByteArray?) {
            if (bytes == null) {
                out.writeInt(-1)
            } else {
                out.writeInt(bytes.size)
                out.write(bytes)
            }
        }

        /**
         * This backend only writes. Every read throws UnsupportedOperationException, including the
         * composite reads built on these primitives.
         */
        override fun readByte(): Byte = throw UnsupportedOperationException("write-only serializer")
        override fun readInt(): Int = throw UnsupportedOperationException("write-only serializer")
        override fun readLong(): Long = throw UnsupportedOperationException("write-only serializer")
        override fun readFloat(): Float = throw UnsupportedOperationException("write-only serializer")
        override fun readDouble(): Double = throw UnsupportedOperationException("write-only serializer")
        override fun readString(): String? = throw UnsupportedOperationException("write-only serializer")
        override fun readByteArray(): ByteArray? = throw UnsupportedOperationException("write-only serializer")
    }

    /** Reads from a [DataInput] what a [DataOutputSerializer] wrote. */
    class DataInputSerializer(private val input: DataInput) : Serializer() {
        override fun readByte(): Byte = input.readByte()
        override fun readInt(): Int = input.readInt()
        override fun readLong(): Long = input.readLong()
        override fun readFloat(): Float = input.readFloat()
        override fun readDouble(): Double = input.readDouble()
        override fun readString(): String? = readByteArray()?.toString(Charsets.UTF_8)
        override fun readByteArray(): ByteArray? {
            // A negative length means null. DataInput.readFully throws EOFException when fewer
            // than size bytes remain.
            val size = input.readInt()
            if (size < 0) return null
            val bytes = ByteArray(size)
            input.readFully(bytes)
            return bytes
        }

        /**
         * This backend only reads. Every write throws UnsupportedOperationException.
         */
        override fun writeByte(b: Byte) = throw UnsupportedOperationException("read-only serializer")
        override fun writeInt(i: Int) = throw UnsupportedOperationException("read-only serializer")
        override fun writeLong(l: Long) = throw UnsupportedOperationException("read-only serializer")
        override fun writeFloat(f: Float) = throw UnsupportedOperationException("read-only serializer")
        override fun writeDouble(d: Double) = throw UnsupportedOperationException("read-only serializer")
        override fun writeString(s: String?) = throw UnsupportedOperationException("read-only serializer")
        override fun writeByteArray(bytes: ByteArray?) = throw UnsupportedOperationException("read-only serializer")
    }

    companion object {
        /**
         * Each of these picks the backend that matches the argument's type.
         */
        fun of(out: DataOutput): Serializer = DataOutputSerializer(out)

        fun of(input: DataInput): Serializer = DataInputSerializer(input)

        fun of(parcel: Parcel): Serializer = ParcelSerializer(parcel)

        /** The bytes of [p] as written by [writeStreamParcelable]. */
        fun toBytes(p: StreamParcelable?): ByteArray {
            val bytes = ByteArrayOutputStream()
            // The bytes are the class name followed by the object's fields, or just a null string
            // when p is null.
            DataOutputStream(bytes).use { DataOutputSerializer(it).writeStreamParcelable(p) }
            return bytes.toByteArray()
        }

        /** Reads back what [toBytes] wrote. */
        fun <T : StreamParcelable> fromBytes(bytes: ByteArray, loader: ClassLoader?): T? =
            DataInputStream(ByteArrayInputStream(bytes)).use { DataInputSerializer(it).readStreamParcelable<T>(loader) }

        /**
         * This is the same as fromBytes with the element type left as StreamParcelable.
         */
        fun deserialize(bytes: ByteArray, loader: ClassLoader): StreamParcelable? = fromBytes(bytes, loader)

        /** A deep copy of [p], made by writing it and reading it back. */
        fun copy(p: StreamParcelable?): StreamParcelable? =
            if (p == null) null else fromBytes(toBytes(p), p.javaClass.classLoader)

        /**
         * Unlike writeParcelable, this writes only the fields with no class name, so the reader
         * must call the class's Creator directly.
         */
        fun writeToParcel(p: StreamParcelable, dest: Parcel) = p.serializeTo(ParcelSerializer(dest))

        private fun creatorOf(cls: Class<*>): Any? {
            // getDeclaredField sees only fields declared on the class itself, so the walk climbs
            // through superclasses. A subclass with no CREATOR of its own is read back through the
            // nearest ancestor that declares one.
            var c: Class<*>? = cls
            while (c != null) {
                try {
                    val field = c.getDeclaredField("CREATOR")
                    field.isAccessible = true
                    // setting isAccessible lets a private field be read. get(null) reads CREATOR
                    // as a static field.
                    return field.get(null)
                } catch (e: NoSuchFieldException) {
                    c = c.superclass
                }
            }
            // The error is raised only after every class up the chain has been checked and none
            // declares CREATOR.
            throw IllegalStateException("No CREATOR in " + cls.name)
        }
    }
}
