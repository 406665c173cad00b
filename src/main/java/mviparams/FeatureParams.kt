package mviparams

import android.os.Bundle

/** What an MVI screen hands its feature on creation: the screen's arguments. */
class FeatureParams(val arguments: Bundle)
