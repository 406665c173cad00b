package com.syvitix.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.vk.core.fragments.BaseFragment;
import com.vk.core.fragments.FragmentEntry;
import com.vk.core.util.Screen;
import com.vk.navigation.Navigator;

/**
 * Shows the screen named in its intent (as {@link Navigator#createIntent} puts it) inside a
 * dialog-like frame: at most maxWidth wide, margin away from the window's edges, placed by
 * gravity, on the given background. The frame's options come from a {@link Builder}.
 */
public class TabletDialogActivity extends AppCompatActivity {

    static final String KEY_OPTIONS = "tablet_dialog_options";

    private FrameLayout content;
    private Bundle options;

    /**
     * The options of the dialog frame and the activity class that shows it.
     */
    public static class Builder implements Navigator.DialogHost {
        private final Class<? extends Activity> activityClass;
        private final Bundle options = new Bundle();

        /**
         * The screen opens in this activity on tablets only.
         */
        public Builder() {
            this(null);
        }

        /**
         * The screen always opens in the given activity.
         */
        public Builder(Class<? extends Activity> activityClass) {
            this.activityClass = activityClass;
            options.putInt("gravity", Gravity.CENTER);
        }

        public Builder setMaxWidth(int maxWidth) {
            options.putInt("max_width", maxWidth);
            return this;
        }

        public Builder setMargin(int margin) {
            options.putInt("margin", margin);
            return this;
        }

        public Builder setGravity(int gravity) {
            options.putInt("gravity", gravity);
            return this;
        }

        public Builder setBackgroundResource(int backgroundResource) {
            options.putInt("background", backgroundResource);
            return this;
        }

        /**
         * Intent flags of the activity's intent.
         */
        public Builder setFlags(int flags) {
            options.putInt("flags", flags);
            return this;
        }

        /**
         * The activity that shows the screen on this device, or null when the screen opens the
         * usual way.
         */
        @Override
        public Class<? extends Activity> activityFor(android.content.Context context) {
            if (activityClass != null) {
                return activityClass;
            }
            return Screen.isTablet(context) ? TabletDialogActivity.class : null;
        }

        /**
         * Points the intent at the host activity and puts the frame's options in it.
         */
        @Override
        public Intent applyTo(android.content.Context context, Intent intent) {
            Class<? extends Activity> host = activityFor(context);
            if (host != null) {
                intent.setClass(context, host);
                intent.putExtra(KEY_OPTIONS, new Bundle(options));
                intent.addFlags(options.getInt("flags"));
            }
            return intent;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        options = extras != null && extras.getBundle(KEY_OPTIONS) != null ? extras.getBundle(KEY_OPTIONS) : new Bundle();

        FrameLayout root = new FrameLayout(this);
        root.setOnClickListener(v -> onBackPressed());
        content = new FrameLayout(this);
        content.setId(R.id.fragment_wrapper);
        content.setClickable(true);
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        applyDialogSize();

        if (savedInstanceState == null) {
            FragmentEntry entry = Navigator.entryFromExtras(extras);
            if (entry == null) {
                finish();
                return;
            }
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_wrapper, entry.createFragment())
                    .commitNow();
        }
    }

    /**
     * Whether the screen sits in the dialog frame; when not, it fills the window.
     */
    protected boolean isDialogFrame() {
        return true;
    }

    /** Changes the frame's options given (max_width, margin, gravity); applyDialogSize lays it out again. */
    public void setDialogSize(Bundle size) {
        options.putAll(size);
    }

    /**
     * Lays the frame out from the options: width min(maxWidth, window width - 2 * margin),
     * placed by gravity, with the background.
     */
    public void applyDialogSize() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) content.getLayoutParams();
        if (!isDialogFrame()) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.setMargins(0, 0, 0, 0);
            content.setLayoutParams(lp);
            return;
        }
        int margin = options.getInt("margin");
        int maxWidth = options.getInt("max_width");
        int available = getResources().getDisplayMetrics().widthPixels - 2 * margin;
        lp.width = maxWidth > 0 && maxWidth < available ? maxWidth : ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = options.getInt("gravity", Gravity.CENTER);
        lp.setMargins(margin, margin, margin, margin);
        content.setLayoutParams(lp);
        int background = options.getInt("background");
        if (background != 0) {
            content.setBackgroundResource(background);
        }
    }

    /**
     * Shows another screen in this frame, over the current one; back returns to it.
     */
    public void openFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        Fragment fragment = new Navigator(fragmentClass, args).build();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_wrapper, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * The screen's result (set with BaseFragment.setResult) becomes the activity's result.
     */
    @Override
    public void finish() {
        Fragment current = getCurrentFragment();
        if (current instanceof BaseFragment) {
            setResult(((BaseFragment) current).getResultCode(), ((BaseFragment) current).getResultData());
        }
        super.finish();
    }

    /**
     * The screen the frame shows now.
     */
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_wrapper);
    }
}
