/*
 * Cast expanded-controller screen that restyles itself from CastConfig. getTheme layers an
 * optional style over the inherited theme. onCreateOptionsMenu inflates a menu with the
 * media-route button and can swap and tint its icon. Each customisation is skipped when its
 * CastConfig value is null.
 */
package ru.ok.android.video.chrome_cast.activity

import android.content.res.Resources
import android.view.Menu
import androidx.core.content.ContextCompat
import androidx.mediarouter.app.MediaRouteButton
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity
import ru.ok.android.video.chrome_cast.config.CastConfig
import ru.ok.android.video.ove_video_chrome_cast.R

class ExpandedControlsActivity : ExpandedControllerActivity() {

    override fun getTheme(): Resources.Theme {
        val theme = super.getTheme()
        CastConfig.expandedControlsCastThemeId?.let {
            // Passing true forces the overlay's attributes to replace any already set in the
            // theme.
            theme.applyStyle(it, true)
        }
        return theme
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.expanded_controller, menu)
        // Wires the menu item to the Cast framework's route selection before its action view is
        // read as a MediaRouteButton.
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item)
        val mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item)
        val mediaRouteButton = mediaRouteMenuItem.actionView as MediaRouteButton
        CastConfig.expandedControlsCastDrawableResId?.let {
            val drawable = ContextCompat.getDrawable(this, it)

            CastConfig.expandedControlsCastDrawableTintResId?.let {
                // Tinting happens only when the drawable was resolved; a null drawable skips
                // setTint.
                drawable.apply {
                    this?.setTint(ContextCompat.getColor(this@ExpandedControlsActivity, it))
                }
            }
            mediaRouteButton.setRemoteIndicatorDrawable(drawable)
        }

        // Returning true makes the inflated menu show.
        return true
    }
}
