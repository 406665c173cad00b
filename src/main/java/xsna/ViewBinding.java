package xsna;

import android.view.View;

/**
 * The views of one layout, bound once when it is inflated; the root is the layout's top view.
 */
public interface ViewBinding {
    View getRoot();
}
