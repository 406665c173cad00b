/*
 * Robolectric tests for FStackGroup, a set of per-root fragment stacks, and for FStack. A push
 * goes into the front stack, whose base is the first root entry pushed. bringToFront uses a
 * matcher to choose which stack comes to the front, and sinkEmptyStacks moves stacks that hold
 * only a base behind the others. The tests also check flattening with copyTo, lookup and removal
 * of entries, null results from an empty stack, and a Parcel round trip that keeps bases, their
 * arguments and the pushed entries.
 */
package com.vk.core.fragments.stack

import android.os.Bundle
import android.os.Parcel
import com.vk.core.fragments.BaseFragment
import com.vk.core.fragments.FragmentEntry
import com.vk.core.serialize.Serializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.LinkedList

@RunWith(RobolectricTestRunner::class)
class FStackGroupTest {

    class TabA : BaseFragment()
    class TabB : BaseFragment()
    class Screen : BaseFragment()

    @Test
    fun pushGoesToFrontStackAndBringToFrontSwitchesTabs() {
        val a = FragmentEntry(TabA::class.java)
        val b = FragmentEntry(TabB::class.java)
        val group = FStackGroup(listOf(a, b))
        val s1 = FragmentEntry(Screen::class.java)
        /**
         * Pushing root a first makes it the base of the top stack; s1 then goes above it, giving a
         * largest stack size of 2.
         */
        group.push(a)
        group.push(s1)
        assertSame(a, group.top.base)
        assertEquals(2, group.maxStackSize())

        /**
         * The matcher compares fragment classes, so b's stack comes to the front; isEmpty is true
         * because it holds only its base.
         */
        group.bringToFront(b) { v1, v2 -> v1?.fragmentClass == v2.fragmentClass }
        assertSame(b, group.top.base)
        assertTrue(group.top.isEmpty())

        // the emptied front stack sinks behind the one that still has entries
        group.sinkEmptyStacks()
        assertSame(a, group.top.base)
        assertSame(s1, group.top.peek())

        val all = LinkedList<FragmentEntry>()
        /**
         * copyTo lists the base before the entries above it, here [a, s1].
         */
        group.copyTo(all)
        assertEquals(listOf(a, s1), all)
        /**
         * A fresh entry carrying s1's id finds the same stack, so the lookup does not need the
         * original instance.
         */
        assertSame(group.top, group.findStack(FragmentEntry(Screen::class.java, null, s1.id)))

        group.removeEntry(s1)
        /**
         * After s1 is removed, only root a remains in the group.
         */
        assertEquals(1, group.totalSize())
    }

    @Test
    fun popOnEmptyStackGivesNull() {
        // A stack built with a null base; pop and peek on it return null instead of throwing.
        val stack = FStack(null)
        assertNull(stack.pop())
        assertNull(stack.peek())
    }

    @Test
    fun groupSurvivesParcelRoundTrip() {
        val a = FragmentEntry(TabA::class.java, Bundle().apply { putInt("x", 7) })
        val group = FStackGroup(listOf(a))
        val s1 = FragmentEntry(Screen::class.java)
        group.push(a)
        group.push(s1)

        val parcel = Parcel.obtain()
        // The group is written and read through a real Parcel; the position is reset to 0 so
        // reading starts at the written data.
        parcel.writeParcelable(group, 0)
        parcel.setDataPosition(0)
        val restored = parcel.readParcelable<FStackGroup>(FStackGroup::class.java.classLoader)!!
        parcel.recycle()

        // assertEquals, not assertSame: the restored entries are new objects equal to the
        // originals, and the base still carries the int 7 in its arguments.
        assertEquals(a, restored.top.base)
        assertEquals(TabA::class.java, restored.top.base!!.fragmentClass)
        assertEquals(7, restored.top.base!!.args!!.getInt("x"))
        assertEquals(s1, restored.top.peek())
        assertEquals(2, restored.top.size())
    }
}
