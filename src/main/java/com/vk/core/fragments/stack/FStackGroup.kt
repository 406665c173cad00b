/*
 * Keeps several FStacks in a list whose first stack is the active one, and push and top act on
 * that stack. bringToFront moves a stack to the front, and sinkEmptyStacks moves empty stacks to
 * the back. The size, copy, removal and search methods scan every stack in list order.
 */
package com.vk.core.fragments.stack

import com.vk.core.fragments.FragmentEntry
import com.vk.core.serialize.Serializer
import java.util.LinkedList

@Suppress("ConvertSecondaryConstructorToPrimary")
class FStackGroup private constructor(

    private val stacks: LinkedList<FStack>

) : Serializer.StreamParcelableAdapter(){

    companion object {
        @JvmField val CREATOR = object: Serializer.Creator<FStackGroup>{
            override fun createFromSerializer(serializer: Serializer): FStackGroup {
                return FStackGroup(LinkedList(serializer.readArrayList<FStack>(FStack::class.java.classLoader)!!))
            }

            override fun newArray(i: Int): Array<FStackGroup?> = arrayOfNulls(i)
        }
    }

    /**
     * Creates one stack per entry, or a single stack with a null base when the list is null. An
     * empty list yields no stacks, after which top and push throw NoSuchElementException.
     */
    constructor(list: List<FragmentEntry>?): this(LinkedList<FStack>()) {
        if (list != null) {
            list.forEach {
                stacks.add(FStack(it))
            }
        }
        else stacks.add(FStack(null))
    }


    fun push(entry: FragmentEntry) {
        stacks.first.push(entry)
    }

    fun bringToFront(root: FragmentEntry, eFun: (FragmentEntry?, FragmentEntry) -> Boolean){
        // Only the first stack whose base matches root is moved. If none matches, nothing changes.
        stacks.firstOrNull{ eFun(it.base, root) }
                ?.let {
                    if(stacks.remove(it))
                        stacks.addFirst(it)
                }
    }

    fun sinkEmptyStacks() {
        // Iterates over a copy because stacks is changed inside the loop. Example: [A empty, B, C
        // empty] becomes [B, A, C].
        ArrayList(stacks).forEach {
            if(it.isEmpty()) if(stacks.remove(it)) stacks.addLast(it)
        }
    }

    /**
     * Sums the pushed entries only; bases are not counted.
     */
    fun totalSize()
        = stacks.map { it.size() }.sum()

    val top: FStack get() = stacks.first

    /**
     * The size of the largest stack; 0 when there are no stacks.
     */
    fun maxStackSize(): Int = stacks.maxOfOrNull { it.size() } ?: 0

    /**
     * Appends stack by stack in list order, each stack from bottom to top.
     */
    fun copyTo(list: LinkedList<FragmentEntry>){
        stacks.forEach {
            it.copyTo(list)
        }
    }

    /**
     * Tries every stack, removing at most one occurrence from each.
     */
    fun removeEntry(entry: FragmentEntry){
        stacks.forEach {
            it.remove(entry)
        }
    }

    /**
     * Returns the first stack holding an entry with the same id, or null if none does.
     */
    fun findStack(entry: FragmentEntry?)
        = stacks.firstOrNull { it.containsEntry(entry) }

    override fun serializeTo(s: Serializer) {
        s.writeList(stacks)
    }
}
