package shared

import android.os.Bundle

/** What an MVI screen hands its feature on creation besides its arguments: the state it saved, if any. */
class FeatureDeps(val savedState: Bundle?)
