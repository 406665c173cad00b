package hosts;

import androidx.fragment.app.Fragment;

/**
 * The screen a presenter works for: what it opens, it opens from this fragment.
 */
public final class FragmentContext {
    private final Fragment fragment;

    public FragmentContext(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
