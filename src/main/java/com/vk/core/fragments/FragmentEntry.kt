package com.vk.core.fragments

import android.os.Bundle
import com.vk.core.serialize.Serializer
import java.util.UUID

/**
 * A screen on the back stack: the fragment class, its arguments and an id that names the
 * fragment (its tag) while it lives. Two entries are the same when their ids are.
 */
open class FragmentEntry @JvmOverloads constructor(
    val fragmentClass: Class<out BaseFragment>,
    val args: Bundle? = null,
    val id: String = UUID.randomUUID().toString()
) : Serializer.StreamParcelableAdapter() {

    /**
     * A new fragment of the entry's class, with the entry's arguments and its id among them.
     */
    fun createFragment(): BaseFragment {
        val fragment = fragmentClass.newInstance()
        val arguments = if (args != null) Bundle(args) else Bundle()
        arguments.putString(KEY_ENTRY_ID, id)
        fragment.arguments = arguments
        return fragment
    }

    fun findFragment(manager: FragmentManager): BaseFragment? = manager.findFragment(id)

    override fun serializeTo(s: Serializer) {
        s.writeString(fragmentClass.name)
        s.writeBundle(args)
        s.writeString(id)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FragmentEntry) return false
        return id == other.id
    }

    override fun hashCode(): Int = id.hashCode()

    override fun toString(): String = "FragmentEntry(${fragmentClass.simpleName}, id=$id)"

    companion object {
        const val KEY_ENTRY_ID = "__fragment_entry_id"

        /**
         * The entry id a fragment was created with, or null for a fragment made outside an entry.
         */
        @JvmStatic
        fun idOf(fragment: BaseFragment): String? = fragment.arguments?.getString(KEY_ENTRY_ID)

        @JvmField
        val CREATOR: Serializer.Creator<FragmentEntry> = object : Serializer.Creator<FragmentEntry> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromSerializer(s: Serializer): FragmentEntry {
                val cls = Class.forName(s.readString()!!) as Class<out BaseFragment>
                val args = s.readBundle(cls.classLoader)
                return FragmentEntry(cls, args, s.readString()!!)
            }

            override fun newArray(size: Int) = arrayOfNulls<FragmentEntry>(size)
        }
    }
}
