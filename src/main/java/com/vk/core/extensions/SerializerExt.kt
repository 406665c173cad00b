/*
 * Writes a SparseArray of parcelables to a Serializer as a size followed by key and value pairs,
 * and reads it back in that same order; the reader relies on this layout.
 */
package com.vk.core.extensions

import android.os.Parcelable
import android.util.SparseArray
import com.vk.core.serialize.Serializer

/** Writes the size (-1 for null), then each key and its value. */
fun <T : Parcelable> Serializer.writeSparseArray(array: SparseArray<T>?) {
    // A null array is written as size -1, so the reader can tell it from an empty one, which is
    // written as 0.
    if (array == null) {
        writeInt(-1)
        return
    }
    writeInt(array.size())
    for (i in 0 until array.size()) {
        writeInt(array.keyAt(i))
        writeParcelable(array.valueAt(i))
    }
}

/** Reads what [writeSparseArray] wrote. */
fun <T : Parcelable> Serializer.readSparseArray(loader: ClassLoader?): SparseArray<T>? {
    val size = readInt()
    if (size < 0) return null
    val array = SparseArray<T>(size)
    for (i in 0 until size) {
        val key = readInt()
        array.put(key, readParcelable<T>(loader))
    }
    return array
}
