/*
 * Forwards the activity's lifecycle steps, new intents, back presses, activity starts, input
 * events and permission results to a NavigationDelegate that it builds in onCreate. Whenever the
 * delegate reports that it did not handle a call, the platform's own behaviour runs instead. The
 * fragment host and the modal router are created lazily on first use. The forwarding methods read
 * the lateinit navigationDelegate, so they must not run before onCreate has set it.
 */
package com.vk.navigation

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import com.vk.core.fragments.FragmentHostProvider
import com.vk.core.fragments.FragmentManager
import com.vk.permission.PermissionHelper
import com.vk.stat.AppStartReporter
import com.vk.stat.IntentStartInfo
import navigation.FragmentHost
import navigation.ModalRouter
import pub.devrel.easypermissions.EasyPermissions

/**
 * The messenger's activity, the app's launcher: it hands its lifecycle, intents, back presses and
 * permission results to its navigation delegate, which shows the screens.
 */
open class ImNavigationDelegateActivity : AppCompatActivity(), FragmentHostProvider, FragmentHost, NavigationHost, EasyPermissions.PermissionCallbacks {

    /**
     * Wraps supportFragmentManager on the first provideFragmentHost call and returns that same
     * wrapper afterwards.
     */
    private val fragmentHost by lazy { FragmentManager(supportFragmentManager) }

    final override lateinit var navigationDelegate: NavigationDelegate<*>
        private set

    /**
     * A subclass may return another navigation, but onCreate casts the result to
     * NavigationDelegate, so anything else throws there.
     */
    open fun buildNavigationDelegate(activity: ImNavigationDelegateActivity): SectionResolver =
        ImBottomNavigation(activity, false)

    private val modalRouter by lazy { ModalRouter(this) }

    override fun provideFragmentHost(): FragmentManager = fragmentHost

    override fun router(): ModalRouter = modalRouter

    override fun onCreate(savedInstanceState: Bundle?) {
        // Building the delegate and calling onPreCreate before super.onCreate puts it ahead of the
        // restoring of any saved fragments; the delegate's onCreate runs after the activity's own.
        navigationDelegate = buildNavigationDelegate(this) as NavigationDelegate<*>
        navigationDelegate.onPreCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
        navigationDelegate.onCreate(savedInstanceState)
        AppStartReporter.reportFromIntent(intent, this, IntentStartInfo(this, intent))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later reads of intent see this one rather than the
        // launching intent.
        setIntent(intent)
        navigationDelegate.onNewIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        navigationDelegate.onResume()
    }

    override fun onDestroy() {
        navigationDelegate.onDestroy()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        navigationDelegate.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        navigationDelegate.onRestoreInstanceState(savedInstanceState)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Only a press the delegate leaves unhandled reaches the platform's default handling.
        if (!navigationDelegate.onBackPressed()) {
            super.onBackPressed()
        }
    }

    /** Up leaves the shown screen as back does, once the running transaction is done: the activity has no parent to go up to. */
    override fun onNavigateUp(): Boolean = window.decorView.post { onBackPressed() }

    override fun startActivity(intent: Intent) {
        // The delegate may show the intent's screen inside this activity; only otherwise is a new
        // activity started.
        if (!navigationDelegate.startActivity(intent)) {
            super.startActivity(intent)
        }
    }

    /**
     * While the delegate blocks input, the event is reported as consumed and never reaches the
     * views.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean =
        navigationDelegate.shouldBlockTouchEvents() || super.dispatchTouchEvent(ev)

    override fun dispatchKeyEvent(event: KeyEvent): Boolean =
        navigationDelegate.shouldBlockKeyEvents() || super.dispatchKeyEvent(event)

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions calls back onPermissionsGranted or onPermissionsDenied here, and both
        // forward to the delegate, so the delegate hears those before the raw result it is given
        // last.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
        PermissionHelper.onRequestPermissionsResult(requestCode, grantResults)
        navigationDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        navigationDelegate.onPermissionsGranted(requestCode, perms)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        navigationDelegate.onPermissionsDenied(requestCode, perms)
    }
}
