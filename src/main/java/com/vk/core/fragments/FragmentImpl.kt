package com.vk.core.fragments

/**
 * The app's plain screen fragment.
 */
open class FragmentImpl : BaseFragment()
