/*
 * Checks how view models are created and looked up. LifecycleInitializer gives nothing before its
 * fragment is added; afterwards it builds one instance from the fragment arguments, with no
 * restored state, and later initializers for the same class find it. GenericLifecycleInitializer
 * keeps one instance per key in a given store, so a second factory for the same key is never used.
 */
package com.vk.mvi.viewmodel

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import xsna.MviViewModel
import xsna.StateSaver
import xsna.StoreOwner

/**
 * Runs under Robolectric so a real FragmentActivity can host the fragment.
 */
@RunWith(RobolectricTestRunner::class)
class LifecycleInitializerTest {

    class Counter(val arg: String?, val restored: Int?) : MviViewModel

    /**
     * Saves and restores an Int through a Bundle under one key. In these tests nothing is saved,
     * so nothing is restored.
     */
    private val saver = object : StateSaver<Int> {
        override fun save(state: Int): Parcelable = Bundle().apply { putInt("v", state) }
        override fun restore(parcelable: Parcelable): Int = (parcelable as Bundle).getInt("v")
    }

    @Test
    fun viewModelIsMadeOnceWithTheFragmentArguments() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment().apply { arguments = Bundle().apply { putString("a", "x") } }
        var made = 0
        // Counts calls to prove the factory runs only once.
        val factory = { args: Bundle, state: Int? -> made++; Counter(args.getString("a"), state) }

        val early = LifecycleInitializer(Counter::class.java, true, fragment, factory, saver)
        // Before the fragment is added, getViewModel returns null.
        assertNull("not added yet", early.getViewModel())

        // commitNow adds the fragment at once, so the next lookup can create the model.
        activity.supportFragmentManager.beginTransaction().add(fragment, "f").commitNow()
        val vm = early.getViewModel()!!
        assertEquals("x", vm.arg)
        // A fresh model receives the fragment's argument "x" and a null restored value.
        assertNull(vm.restored)
        assertSame(vm, early.getViewModel())

        // another initializer for the same class finds the stored instance
        val other = LifecycleInitializer(Counter::class.java, true, fragment, factory, saver)
        assertSame(vm, other.getViewModel())
        // The factory ran exactly once across both initializers.
        assertEquals(1, made)
    }

    @Test
    fun genericInitializerKeepsOneInstancePerKey() {
        val store = ViewModelStore()
        val owner = object : StoreOwner {
            override val viewModelStore: ViewModelStore get() = store
        }
        // The same key returns the first instance, so the second factory's "2" is never built.
        // Another key gets its own instance, built with "3".
        val first = GenericLifecycleInitializer("k1", owner) { Counter("1", null) }.getViewModel()
        val again = GenericLifecycleInitializer("k1", owner) { Counter("2", null) }.getViewModel()
        val other = GenericLifecycleInitializer("k2", owner) { Counter("3", null) }.getViewModel()
        assertSame(first, again)
        assertNotSame(first, other)
        assertEquals("3", other.arg)
    }
}
