package common

import android.os.Bundle
import android.view.View

/** The content of an MVI screen that builds its view itself. */
sealed class MviContent {
    class ViewContent(val view: View) : MviContent()
}

/** The state an MVI screen saved, handed to its feature when it is created again. */
class MviSavedState(val bundle: Bundle)
