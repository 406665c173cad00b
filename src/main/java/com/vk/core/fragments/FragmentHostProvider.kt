package com.vk.core.fragments

/**
 * An activity (or its navigation delegate) that hosts fragments through a [FragmentManager].
 */
interface FragmentHostProvider {
    fun provideFragmentHost(): FragmentManager
}
