package com.vk.navigation.marker

/**
 * A screen that the navigation opens as a fragment of its own.
 */
interface FragmentMarker
