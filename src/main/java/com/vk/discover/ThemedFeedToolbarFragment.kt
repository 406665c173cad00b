/*
 * Themed feed fragment whose Builder opens this class and calls withToolbar while it is being
 * constructed.
 */
package com.vk.discover

class ThemedFeedToolbarFragment : ThemedFeedFragment() {

    class Builder : ThemedFeedFragment.Builder(ThemedFeedToolbarFragment::class.java) {
        init {
            withToolbar()
        }
    }
}
