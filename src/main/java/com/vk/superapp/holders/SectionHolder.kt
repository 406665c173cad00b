package com.vk.superapp.holders

/** A section of the super app's home: a grid of its items. */
class SectionHolder {
    /** Hands out the section's items by adapter position. */
    interface ItemSource {
        fun getItem(position: Int): Any?
    }
}
