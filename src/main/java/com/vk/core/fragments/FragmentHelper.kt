package com.vk.core.fragments

/** The helper an activity makes for its fragments: its [FragmentHost]. */
typealias FragmentHelper = FragmentHost
