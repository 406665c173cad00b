package xsna;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.vk.navigation.Navigator;

/** Opens a screen of the given class with its arguments. */
public class FragmentOpener extends Navigator {
    public FragmentOpener(Class<? extends Fragment> fragmentClass, Bundle args) {
        super(fragmentClass, args);
    }

    public void openForResult(Fragment fragment, int requestCode) {
        startForResult(fragment, requestCode);
    }
}
