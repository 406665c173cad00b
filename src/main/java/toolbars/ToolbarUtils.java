package toolbars;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.vk.im.R;

/**
 * The toolbars of the app's screens.
 */
public final class ToolbarUtils {

    private ToolbarUtils() {
    }

    /** Shows the icon as the toolbar's navigation button, which goes back on the toolbar's screen. */
    public static void setNavigationIcon(Toolbar toolbar, int icon) {
        if (toolbar == null) {
            return;
        }
        toolbar.setNavigationIcon(icon);
        toolbar.setNavigationOnClickListener(v -> {
            Context context = v.getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context instanceof Activity) {
                ((Activity) context).onBackPressed();
            }
        });
    }

    /** Gives the toolbar of [fragment]'s screen a back button that runs onBack. */
    public static void setupBackNavigation(Toolbar toolbar, Fragment fragment, Runnable onBack) {
        if (toolbar == null || fragment == null) {
            return;
        }
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24);
        toolbar.setNavigationOnClickListener(v -> onBack.run());
    }
}
