package xsna

import android.os.Bundle

/**
 * What an MVI screen hands its feature on creation besides its arguments: the state the screen
 * saved before it was recreated, or null on a fresh start.
 */
class FeatureParams(val savedState: Bundle? = null)
