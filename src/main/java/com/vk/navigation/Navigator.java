package com.vk.navigation;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.vk.core.fragments.BaseFragment;
import com.vk.core.fragments.FragmentEntry;
import com.vk.core.util.AppContextHolder;

import xsna.AuthState;

/**
 * Opens a screen: a builder of the screen's fragment class and arguments, which it puts in an
 * intent for the messenger's activity; the activity's navigation reads the entry back with
 * {@link #entryFromExtras} and shows the fragment.
 */
public class Navigator {
    static final String KEY_FRAGMENT = "fragment_class";
    static final String ACTION_DIALOGS = "com.vk.im.ACTION_DIALOGS";

    protected final Class<? extends Fragment> fragmentClass;
    public final Bundle args;
    private DialogHost tabletDialog;
    private int intentFlags;

    public Navigator(Class<? extends Fragment> fragmentClass) {
        this(fragmentClass, new Bundle());
    }

    public Navigator(Class<? extends Fragment> fragmentClass, Bundle args) {
        this.fragmentClass = fragmentClass;
        this.args = args != null ? args : new Bundle();
    }

    /**
     * A screen that opens in its own activity (a TabletDialogActivity) rather than the messenger's.
     */
    public Navigator(Class<? extends Fragment> fragmentClass, Class<? extends Activity> activityClass) {
        this(fragmentClass);
        withTabletDialog(new com.syvitix.android.TabletDialogActivity.Builder(activityClass));
    }

    /**
     * The id under which the screen's opening is measured.
     */
    public Navigator setTrackId(String trackId) {
        args.putString("performance_track_id", trackId);
        return this;
    }

    /**
     * A fullscreen screen shows without the bottom navigation bar.
     */
    public Navigator setFullscreen(boolean fullscreen) {
        args.putBoolean("no_bottom_navigation", fullscreen);
        return this;
    }

    /**
     * The theme the messenger's activity takes for the screen.
     */
    public Navigator setTheme(int theme) {
        args.putInt("theme", theme);
        return this;
    }

    /**
     * Opens the screen over a cleared stack: the activities above an existing one of its kind close.
     */
    public Navigator setClearTop(boolean clearTop) {
        return setIntentFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP, clearTop);
    }

    /**
     * Opens the screen in a new task.
     */
    public Navigator setNewTask(boolean newTask) {
        return setIntentFlag(Intent.FLAG_ACTIVITY_NEW_TASK, newTask);
    }

    /**
     * Opens the screen without the window's opening animation.
     */
    public Navigator setNoAnimation(boolean noAnimation) {
        return setIntentFlag(Intent.FLAG_ACTIVITY_NO_ANIMATION, noAnimation);
    }

    private Navigator setIntentFlag(int flag, boolean on) {
        intentFlags = on ? (intentFlags | flag) : (intentFlags & ~flag);
        return this;
    }

    /**
     * An activity that shows a screen framed as a dialog (TabletDialogActivity's builder).
     */
    public interface DialogHost {
        /**
         * The activity that shows the screen on this device, or null when the screen opens the
         * usual way.
         */
        Class<? extends Activity> activityFor(Context context);

        /**
         * Points the intent at the host activity and puts the frame's options in it.
         */
        Intent applyTo(Context context, Intent intent);
    }

    /**
     * Opens the screen in the dialog activity that the host names (on tablets only when it names
     * none), framed as the host says.
     */
    public Navigator withTabletDialog(DialogHost tabletDialog) {
        this.tabletDialog = tabletDialog;
        return this;
    }

    /**
     * Whether the screen stands on its own, outside the flow of the screen that opens it (a
     * feature's entry screen); a builder of such a screen says so.
     */
    public boolean isStandalone() {
        return false;
    }

    public Intent createIntent(Context context) {
        boolean inDialog = tabletDialog != null && tabletDialog.activityFor(context) != null;
        Intent intent = inDialog ? new Intent() : new Intent(context, imActivityClass());
        intent.putExtra(KEY_FRAGMENT, fragmentClass.getName());
        intent.putExtra(NavigatorKeys.ARGS, new Bundle(args));
        intent.addFlags(intentFlags);
        if ((intentFlags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            intent.putExtra("key_new_task", true);
        }
        if (inDialog) {
            tabletDialog.applyTo(context, intent);
        }
        prepareIntent(intent);
        return intent;
    }

    /** A builder's last touch on the intent it made, before the screen opens. */
    protected void prepareIntent(Intent intent) {
    }

    public boolean open(Context context) {
        Intent intent = createIntent(context);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * Opens the screen from a fragment's screen; false when the fragment is no longer in an
     * activity.
     */
    public boolean open(Fragment fragment) {
        Context context = fragment.getActivity();
        return context != null && open(context);
    }

    /**
     * Makes the screen's fragment with the builder's arguments, for a host that shows it itself
     * (a pager page, a child fragment).
     */
    public Fragment build() {
        try {
            Fragment fragment = fragmentClass.getDeclaredConstructor().newInstance();
            fragment.setArguments(new Bundle(args));
            return fragment;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't create " + fragmentClass.getName(), e);
        }
    }

    public void openForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(createIntent(activity), requestCode);
    }

    /** As {@link #startForResult}. */
    public void openForResult(Fragment fragment, int requestCode) {
        startForResult(fragment, requestCode);
    }

    /**
     * Opens the screen for a result that comes back to the fragment's onActivityResult.
     */
    public void startForResult(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(createIntent(fragment.requireContext()), requestCode);
    }

    /**
     * The screen that the extras of an intent made by {@link #createIntent} name, or null when they
     * name none.
     */
    @SuppressWarnings("unchecked")
    public static FragmentEntry entryFromExtras(Bundle extras) {
        String name = extras != null ? extras.getString(KEY_FRAGMENT) : null;
        if (name == null) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(name);
            return new FragmentEntry((Class<? extends BaseFragment>) cls.asSubclass(BaseFragment.class),
                    extras.getBundle(NavigatorKeys.ARGS));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("No screen " + name, e);
        }
    }

    /**
     * The app's main activity: the launcher that the manifest names.
     */
    public static Class<? extends Activity> mainActivityClass() {
        Context context = AppContextHolder.getContext();
        return activityClass(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /**
     * The messenger's activity: the one that the manifest declares for its dialogs action.
     */
    public static Class<? extends Activity> imActivityClass() {
        Context context = AppContextHolder.getContext();
        return activityClass(new Intent(ACTION_DIALOGS).setPackage(context.getPackageName()));
    }

    private static Class<? extends Activity> activityClass(Intent intent) {
        Context context = AppContextHolder.getContext();
        ComponentName component = intent != null ? intent.resolveActivity(context.getPackageManager()) : null;
        if (component == null) {
            throw new IllegalStateException("The manifest declares no activity for " + intent);
        }
        try {
            return Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }


    public static boolean isAuthorized() {
        return AuthState.getInstance().isAuthorized();
    }
}
