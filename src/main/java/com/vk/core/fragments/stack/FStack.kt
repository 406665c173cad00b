/*
 * Holds a stack of fragment entries above an optional base entry. The newest entry sits at the
 * tail of a LinkedList, so push, pop and peek all act on the end. base is kept apart from entries,
 * so size and isEmpty count only pushed entries. serializeTo writes base and then entries, and
 * CREATOR reads them in that order.
 */
package com.vk.core.fragments.stack

import com.vk.core.fragments.FragmentEntry
import com.vk.core.serialize.Serializer
import java.util.LinkedList

@Suppress("ConvertSecondaryConstructorToPrimary")
class FStack private constructor(

    val base: FragmentEntry?,
    private val entries: LinkedList<FragmentEntry>

): Serializer.StreamParcelableAdapter(){

    companion object {
        @JvmField val CREATOR = object: Serializer.Creator<FStack>{
            override fun createFromSerializer(serializer: Serializer): FStack {
                return FStack(
                        serializer.readStreamParcelable<FragmentEntry>(FragmentEntry::class.java.classLoader),
                        LinkedList(serializer.readArrayList<FragmentEntry>(FragmentEntry::class.java.classLoader)!!)
                )
            }

            override fun newArray(i: Int): Array<FStack?> = arrayOfNulls(i)
        }
    }

    constructor(entry: FragmentEntry?): this(entry, LinkedList())

    fun push(fragment: FragmentEntry) {
        entries.add(fragment)
    }

    /**
     * Uses equals and removes only the first match, returning whether anything was removed.
     */
    fun remove(entry: FragmentEntry): Boolean = entries.remove(entry)

    /**
     * Returns null on an empty stack instead of throwing.
     */
    fun pop(): FragmentEntry? = if (entries.isEmpty()) null else entries.removeLast()

    fun peek(): FragmentEntry? = entries.lastOrNull()

    fun isEmpty(): Boolean = entries.isEmpty()

    fun size(): Int = entries.size

    /**
     * Appends entries from bottom to top.
     */
    fun copyTo(list: LinkedList<FragmentEntry>): Boolean = list.addAll(entries)

    /**
     * Matches by id rather than by instance. For a null argument, each id is compared with null.
     */
    fun containsEntry(entry: FragmentEntry?) = entries.any { it.id == entry?.id }

    override fun serializeTo(s: Serializer) {
        s.writeStreamParcelable(base)
        s.writeList(entries)
    }
}
