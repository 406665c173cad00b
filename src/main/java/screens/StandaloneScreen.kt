package screens

import com.vk.navigation.marker.FragmentMarker

/**
 * A screen that stands on its own, outside the flow of the screen that opens it: the navigation
 * opens it as a fragment of its own.
 */
interface StandaloneScreen : FragmentMarker
