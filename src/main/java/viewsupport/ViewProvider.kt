/*
 * Lets a type hand out the one view it shows, through a read-only property.
 */
package viewsupport

import android.view.View

interface ViewProvider {
    val view: View
}
