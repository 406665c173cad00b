/*
 * Discover fragment whose Builder opens this class instead of the parent class.
 */
package com.vk.discover

class DiscoverTabFragment : DiscoverFragment() {

    class Builder : DiscoverFragment.Builder(DiscoverTabFragment::class.java)
}
