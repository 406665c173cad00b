/*
 * Runs in-app navigation for the messaging activity. Fragments are shown in one container through
 * a FragmentNavigationController, which gets its tabs from a BottomNavController, and the bottom
 * menu and its shadow are shown, hidden or animated to match the current fragment. Intents, tab
 * clicks, back presses and startActivity or startForResult calls all become fragment entries here,
 * and most moves pass through runIfAuthorized, so a signed-out user gets the auth fragment
 * instead. onFragmentChanged applies bar colors, insets, orientation and the transition. onCreate
 * must run before the other callbacks, because it fills the lateinit views and controllers they
 * use.
 */
package com.vk.navigation

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.vk.auth.api.models.AuthResult
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.core.dialogs.bottomsheet.ModalDialogInterface
import com.vk.core.extensions.addTo
import com.vk.core.extensions.hideStatusBar
import com.vk.core.extensions.postOnUi
import com.vk.core.extensions.setPaddingBottom
import com.vk.core.extensions.setPaddingTop
import com.vk.core.fragments.BaseFragment
import com.vk.core.fragments.FragmentEntry
import com.vk.core.fragments.FragmentHostProvider
import com.vk.core.fragments.FragmentNavigationCallback
import com.vk.core.fragments.FragmentNavigationController
import com.vk.core.ui.themes.ThemeUtils
import com.vk.core.util.BundleUtils
import com.vk.core.util.ContextUtils
import com.vk.core.util.ErrorLoggers
import com.vk.core.util.KeyboardUtils
import com.vk.core.util.Screen
import com.vk.core.util.UiThreadUtils
import com.vk.core.vc.KeyboardController
import com.vk.core.view.BottomMenuView
import com.vk.core.view.FitSystemWindowsFrameLayout
import com.vk.extensions.applyTransform
import com.vk.extensions.requestInsets
import com.vk.extensions.setBackgroundAttr
import com.vk.extensions.setGone
import com.vk.extensions.setVisible
import com.vk.extensions.setVisibleOrGone
import com.vk.extensions.updateStatusBarIcons
import com.vk.idling.IdleProvider
import com.vk.idling.VkBackgroundContentUtils
import com.vk.im.R
import com.vk.im.auth.ImAuthFragment
import com.vk.im.auth.ImAuthListener
import com.vk.im.auth.ImAuthListeners
import com.vk.im.engine.ImEngine
import com.vk.im.engine.commands.requests.MigratedDialogIdsGetCmd
import com.vk.im.engine.concurrent.ImExecutors
import com.vk.im.engine.events.Event
import com.vk.im.engine.events.OnCacheInvalidateEvent
import com.vk.im.engine.events.OnContactMigratedEvent
import com.vk.im.engine.events.OnContactsPermissionGrantedEvent
import com.vk.im.ui.ImUiPrefs
import com.vk.im.ui.components.DialogRelatedFragment
import com.vk.im.ui.DialogsScreenFragment
import com.vk.metrics.eventtracking.VkTracker
import com.vk.navigation.marker.InputBlocker
import com.vk.navigation.marker.NavigationBarColorProvider
import com.vk.navigation.marker.OrientationProvider
import com.vk.navigation.marker.StatusBarColorProvider
import com.vk.navigation.marker.WithoutBottomNavigation
import com.vk.navigation.marker.WithoutStatusBar
import com.vk.permission.PermissionHelper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import pub.devrel.easypermissions.EasyPermissions

/**
 * One object serves as the delegate, the fragment host provider, the navigation callback of the
 * controller, the insets listener of the root view and the listener of the bottom menu, so all of
 * these feed the same stack and menu state.
 */
class ImBottomNavigation(activity: ImNavigationDelegateActivity, topNavigation: Boolean) : NavigationDelegate<ImNavigationDelegateActivity>(activity, topNavigation),
        FragmentHostProvider, FragmentNavigationCallback, FitSystemWindowsFrameLayout.OnWindowInsetsListener, BottomNavController.Listener {

    /**
     * Taken from the activity once at construction; the same host is passed to the controller and
     * returned by provideFragmentHost.
     */
    private val fragmentHost = activity.provideFragmentHost()

    /**
     * These lateinit views and controllers are assigned in onCreate; reading any of them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var fragmentContainer: ViewGroup
    private lateinit var rootView: ImRootView
    private lateinit var swipeHelper: ImSwipeHelper
    /**
     * Holds the shadow container and the menu. It is hidden as a whole while the keyboard is open
     * and is passed to fragment animations so both views move together.
     */
    private lateinit var bottomNavViews: List<View>
    private lateinit var bottomNavController: BottomNavController
    private lateinit var bottomNavMenu: BottomMenuView
    private lateinit var bottomShadowContainer: View

    /**
     * The dialogs screen with empty arguments. It is the target of clear-top intents, the exit to
     * root on back, the screen opened after sign-in and the fallback when routing fails, and it is
     * the only screen where swipes are allowed.
     */
    private val rootFragmentEntry = FragmentEntry(DialogsScreenFragment::class.java, Bundle())
    private val intentRouter = ImIntentRouter(activity, rootFragmentEntry)

    private lateinit var fragmentNavigationController: FragmentNavigationController
    /**
     * Reports busy from the start of a fragment animation until its onFinish runs; it is
     * registered in onPreCreate and unregistered in onDestroy.
     */
    private val animationIdleProvider = FragmentAnimationsIdleProvider()

    /**
     * Collects the engine event subscription and each migrated-ids query, and all of them are
     * disposed together in onDestroy.
     */
    private val disposables = CompositeDisposable()

    /**
     * The pixel height that is set as the bottom padding of the current fragment's view while the
     * menu is shown.
     */
    private val bottomNavHeight: Int = ContextUtils.getDimensionPixelSize(activity, R.dimen.vkim_bottom_nav_height)

    companion object {
        private const val TAG = "ImBottomNavigation"
    }

    /**
     * Runs before onCreate, so the theme is set before setContentView inflates the layout.
     */
    override fun onPreCreate(savedInstanceState: Bundle?) {
        VkBackgroundContentUtils.register(animationIdleProvider)
        applyActivityTheme()
    }

    /**
     * The theme comes from a top-level "theme" extra. Otherwise it comes from "theme" inside the
     * "args" bundle, and otherwise from the current theme. Example: extras holding only args with
     * theme T give savedTheme T, which is the fallback passed to BundleUtils.getInt. A result of 0
     * is not applied.
     */
    private fun applyActivityTheme() {
        // A NullPointerException thrown while reading the intent extras is logged and treated as
        // if there were no extras.
        val extras: Bundle? = try {
            activity.intent.extras
        } catch (e: NullPointerException) {
            VkTracker.logException(e)
            null
        }
        val defaultTheme = ThemeUtils.currentTheme()
        // This is null when there are no extras or no "args" bundle. If "args" exists but has no
        // "theme" key, Bundle.getInt returns defaultTheme.
        val savedTheme: Int? = extras?.getBundle("args")?.getInt("theme", defaultTheme)
        val theme = BundleUtils.getInt(extras, "theme", savedTheme ?: defaultTheme)
        if (theme != 0) {
            activity.setTheme(theme)
        }
    }

    /**
     * Registers the engine subscription and the auth listener, then inflates the layout, looks up
     * views and builds the controllers. Routing happens only on a fresh start; a restored stack
     * comes from onRestoreInstanceState.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Events are delivered on the main scheduler, so ContactMigrationListener can change the
        // fragment stack directly.
        ImEngine.getInstance().observeEvents()
            .observeOn(ImExecutors.mainScheduler())
            .subscribe(ContactMigrationListener())
            .addTo(disposables)

        ImAuthListeners.addListener(authListener)

        activity.setContentView(R.layout.im_activity)
        rootView = activity.findViewById(R.id.fragment_wrapper)
        rootView.setOnWindowInsetsListener(this)
        // swipeCallback is a property initializer, so it already exists when onCreate runs, even
        // though it is declared further down.
        swipeHelper = ImSwipeHelper(activity, savedInstanceState, swipeCallback)
        fragmentContainer = activity.findViewById(R.id.fragment_container)
        bottomNavMenu = activity.findViewById(R.id.im_bottom_navigation)
        bottomShadowContainer = activity.findViewById(R.id.im_bottom_shadow_container)
        bottomNavViews = listOf(bottomShadowContainer, bottomNavMenu)

        bottomNavController = BottomNavController(bottomNavMenu)
        // The controller gets one FragmentEntry per tab class, this object as its navigation
        // callback, and the container id where fragments are placed.
        fragmentNavigationController = FragmentNavigationController(
                fragmentHost,
                bottomNavController.tabFragments().map { FragmentEntry(it) },
                this,
                R.id.fragment_container
        )
        // This also registers the BottomNavController listener, so it must run after
        // bottomNavController is created.
        setupKeyboardObserver()

        if (savedInstanceState == null) {
            val retrievedIntent = activity.intent
            routeIntent(retrievedIntent, savedInstanceState)
        }
    }

    /**
     * An intent aimed at this activity is routed in place. Bundle.EMPTY is non-null, so an intent
     * without an entry leaves the current screen. Any other intent has its component rewritten to
     * the main activity class and is started there.
     */
    override fun onNewIntent(intent: Intent) {
        KeyboardUtils.hideKeyboard(activity)
        swipeHelper.onNewIntent(intent)
        if (isOwnIntent(intent)) {
            routeIntent(intent, Bundle.EMPTY)
        } else {
            intent.component = ComponentName(activity, Navigator.mainActivityClass())
            activity.startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Called with no action, so it only opens the auth screen when the user is signed out.
        runIfAuthorized()
    }

    /**
     * There are three cases. An intent the router recognizes replaces the whole stack. The
     * clear-top action selects the root tab and shows its stack. Otherwise an entry is read from
     * the extras. If there is no entry, the root is opened only when savedInstanceState is null.
     * If reading the extras throws, the root is opened only when no fragment is shown yet.
     */
    private fun routeIntent(intent: Intent, savedInstanceState: Bundle?) {
        when {
            intentRouter.canHandle(intent) -> {
                fragmentNavigationController.clearStack()
                applyNewFragmentEntry(intentRouter.getEntry(intent), intent = intent)
            }
            intent.action == "com.vk.im.ACTION_DIALOGS_CLEAR_TOP" -> {
                bottomNavController.setSelectedTab(rootFragmentEntry.fragmentClass)
                fragmentNavigationController.showStackOrClearIfShowed(rootFragmentEntry, true)
            }
            else -> {
                try {
                    val fragment = Navigator.entryFromExtras(intent.extras)
                    if (fragment != null) {
                        applyNewFragmentEntry(fragment, intent = intent)
                    } else if (savedInstanceState == null) {
                        applyNewFragmentEntry(rootFragmentEntry, intent = intent)
                    }
                } catch (t: Throwable) {
                    if (getCurrentFragment() == null) {
                        applyNewFragmentEntry(rootFragmentEntry, intent = intent)
                    }
                }
            }
        }
    }

    /**
     * Bottom nav visibility is refreshed for the current fragment before the highlighted tab
     * moves.
     */
    override fun onTabSelected(fragment: Class<out BaseFragment>) {
        toggleBottomNavIfNeeded(getCurrentFragment())
        bottomNavController.setSelectedTab(fragment)
    }

    override fun getCurrentFragment(): BaseFragment? {
        return fragmentNavigationController.getCurrentFragment()
    }

    override fun findTabClass(fr: BaseFragment): Class<out BaseFragment>? {
        return fragmentNavigationController.findRootClass(fr)
    }

    /**
     * Returns the result of runIfAuthorized, so it is false only when the auth screen was shown
     * instead. A null class with no saved state selects the default tab. A tab class switches tabs
     * unless it is already current. An ArgsComparableFragment reuses a matching instance, and any
     * other class is pushed. Nothing happens when the current fragment consumes the intent.
     */
    private fun applyNewFragmentEntry(entry: FragmentEntry?,
                                      intent: Intent? = null,
                                      savedState: Bundle? = null): Boolean {
        return runIfAuthorized {
            val fragmentClass = entry?.fragmentClass
            val currentFragment = getCurrentFragment()
            // Read from the "key_new_task" extra; it is false when there is no intent.
            val newTask = intent?.getBooleanExtra("key_new_task", false) ?: false
            if (fragmentClass == null && savedState == null) {
                bottomNavController.selectDefaultTab()
            } else if (newTask || !isSameFragmentWithIntent(currentFragment, entry, intent)) {
                if (fragmentClass != null && bottomNavController.tabFragments().contains(fragmentClass)) {
                    // Switching is skipped when the tab's root fragment is already on screen.
                    if (fragmentClass != currentFragment?.javaClass) {
                        bottomNavController.switchToTab(fragmentClass)
                    }
                } else if (entry != null && fragmentClass != null) {
                    if (ArgsComparableFragment::class.java.isAssignableFrom(entry.fragmentClass)) {
                        // Reuse a fragment of the same class that reports the same arguments
                        val findByEntry: (Fragment) -> Boolean = {
                            entry.fragmentClass == it.javaClass
                                    && (it as? ArgsComparableFragment)?.hasSameArgs(entry.args) == true
                        }
                        // openInNewTask or openOrMoveToTop is used depending on the flag, and both
                        // use findByEntry to locate an existing instance.
                        if (newTask) {
                            fragmentNavigationController.openInNewTask(entry, findByEntry)
                        } else {
                            fragmentNavigationController.openOrMoveToTop(entry, findByEntry)
                        }
                        // After opening, the fragment now on top gets the intent if it is a
                        // NewIntentFragment of the entry's class. The Boolean result is not used.
                        isSameFragmentWithIntent(getCurrentFragment(), entry, intent)
                    } else {
                        fragmentNavigationController.show(entry)
                    }
                }
            }
        }
    }

    private fun isTablet() = Screen.isTablet(activity)

    /**
     * forwardNav is true when fragmentNew is being opened and false when fragmentOld is being
     * closed. Everything set up here is completed in onFinish, which runs at once or after the
     * animation.
     */
    override fun onFragmentChanged(fragmentOld: BaseFragment?,
                                   fragmentNew: BaseFragment,
                                   forwardNav: Boolean,
                                   performPendingOperations: () -> Unit) {
        KeyboardUtils.hideKeyboard(activity)
        // The old fragment is told that navigation left it only when moving forward.
        fragmentOld?.takeIf { forwardNav }?.onNavigatedFrom()
        // fromEnabled tells whether the new fragment shows the menu, and toEnabled whether the old
        // one does. noBottom is true when both show it.
        val fromEnabled = !isBottomNavDisabled(fragmentNew)
        val toEnabled = !isBottomNavDisabled(fragmentOld)
        val noBottom = fromEnabled && toEnabled
        (if (forwardNav) fragmentNew else fragmentOld)?.let { applyBackground(it) }
        toggleBottomNavIfNeeded(fragmentNew, AnimState.BEFORE, forwardNav)
        if (fragmentNew is StatusBarColorProvider) {
            activity.window.statusBarColor = fragmentNew.provideStatusBarColor()
        } else {
            activity.window.statusBarColor = ContextUtils.resolveColor(activity, R.attr.header_background)
        }
        if (fragmentNew is NavigationBarColorProvider) {
            activity.window.navigationBarColor = fragmentNew.provideNavigationBarColor()
        } else {
            ThemeUtils.applyNavigationBarColor(activity)
        }
        // WithoutStatusBar is ignored on tablets. When moving between a status-bar-less fragment
        // and a normal one, the normal fragment's view gets the status bar height as top padding,
        // and insets are requested again.
        val startFragmentPhoto = fragmentOld is WithoutStatusBar && !isTablet()
        val endFragmentPhoto = fragmentNew is WithoutStatusBar && !isTablet()
        if (!startFragmentPhoto && endFragmentPhoto) {
            fragmentOld?.view?.setPaddingTop(Screen.statusBarHeight(activity))
            fragmentContainer.requestInsets()
        }
        if (startFragmentPhoto && !endFragmentPhoto) {
            fragmentNew.view?.setPaddingTop(Screen.statusBarHeight(activity))
            fragmentContainer.requestInsets()
        }
        // Finishes the transition. It notifies the old fragment, runs pending controller work,
        // re-enables touches, marks the app idle, sets the final menu state, clears translationZ,
        // re-requests insets, then hides the status bar or recolors its icons, and sets the
        // orientation, which is portrait by default.
        val onFinish: () -> Unit = {
            fragmentOld?.onNavigatedFrom()
            performPendingOperations()

            rootView.setTouchesEnabled(true)
            animationIdleProvider.setAnimating(false)
            onNavigationStateChanged()

            toggleBottomNavIfNeeded(fragmentNew, AnimState.AFTER, forwardNav)

            fragmentNew.view?.translationZ = 0f

            fragmentContainer.requestInsets()

            if (endFragmentPhoto) {
                activity.hideStatusBar()
            } else {
                activity.updateStatusBarIcons(activity.window.statusBarColor)
            }

            if (fragmentNew is OrientationProvider) {
                activity.requestedOrientation = fragmentNew.provideOrientation()
            } else {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }

        // Without an animation, onFinish runs synchronously, so touches are never disabled.
        if (!shouldAnimateFragmentChange(fragmentOld, fragmentNew, forwardNav)) {
            onFinish()
            return
        }

        // These views animate with the fragment. The list is empty when opening a menu-less
        // fragment, when closing into one that has the menu, or when both have it. Example:
        // opening a menu fragment over a menu-less one moves the menu and shadow with it.
        val views: List<View> = when {
            forwardNav && !fromEnabled -> listOf()
            !forwardNav && fromEnabled -> listOf()
            noBottom -> listOf()
            else -> bottomNavViews
        }
        // Touches stay disabled and the idle provider stays busy until the animation calls
        // onFinish.
        rootView.setTouchesEnabled(false)
        animationIdleProvider.setAnimating(true)
        if (forwardNav) {
            fragmentNew.animateOpen(views, onFinish)
        } else {
            // shouldAnimateFragmentChange returns false when fragmentFrom is null, so fragmentOld
            // is non-null on this path.
            fragmentOld!!.animateClose(views, onFinish)
        }
    }

    /**
     * finish carries forwardNav. Any matching case turns the animation off: nothing current, no
     * previous fragment, a locked top, no view, a tab root at the changing end, unsupported or
     * disabled animation, a NO_ANIMATION argument, or opening into another tab's stack.
     */
    private fun shouldAnimateFragmentChange(fragmentFrom: BaseFragment?, fragmentTo: BaseFragment, finish: Boolean): Boolean {
        val fragmentCurrent = if (finish) fragmentTo else fragmentFrom
        val startFragmentTabClass = fragmentFrom?.let { fragmentNavigationController.findRootClass(it) }
        val endFragmentTabClass = fragmentNavigationController.findRootClass(fragmentTo)
        // fragmentTo must carry an arguments Bundle, because this line is evaluated on every call
        // before any case is checked. Example: NO_ANIMATION set to true makes the value false, so
        // opening is not animated.
        val fromFragmentNoAnim = fragmentTo.supportsOpenAnimation()
                && !fragmentTo.arguments!!.getBoolean(FragmentArguments.NO_ANIMATION, false)
        return when {
            getCurrentFragment() == null -> false
            fragmentFrom == null -> false
            isTopFragmentLocked() -> false
            fragmentCurrent?.view == null -> false
            finish && bottomNavController.tabFragments().contains(fragmentTo.javaClass) -> false
            !finish && bottomNavController.tabFragments().contains(fragmentFrom.javaClass) -> false
            finish && !fromFragmentNoAnim -> false
            !finish && !fragmentFrom.supportsCloseAnimation() -> false
            fragmentTo.isAnimationDisabled() -> false
            fragmentFrom.isAnimationDisabled() -> false
            // Opening a fragment whose root tab differs from the previous fragment's root tab is
            // not animated.
            finish && startFragmentTabClass != endFragmentTabClass -> false
            else -> true
        }
    }

    /**
     * With no finish value, the menu is simply shown or hidden. BEFORE sets the starting transform
     * fraction: 1 when opening a menu fragment, 0 when opening one without the menu, 0 when
     * closing into a menu fragment, and 1 when closing into one without it. AFTER sets the final
     * visibility and fraction 0. An open keyboard hides both views instead.
     */
    private fun toggleBottomNavIfNeeded(fragment: BaseFragment?,
                                        state: AnimState? = null,
                                        finish: Boolean? = null) {
        val fromEnabled = !isBottomNavDisabled(fragment)
        if (KeyboardController.isKeyboardOpen()) {
            for (item in bottomNavViews) {
                item.setGone()
            }
        } else {
            val bottomNav = bottomNavMenu
            if (finish == null) {
                bottomNav.setVisibleOrGone(fromEnabled)
            } else {
                if (state == AnimState.BEFORE) {
                    if (finish && fromEnabled) {
                        bottomNav.setVisible()
                        bottomNav.applyTransform(fraction = 1f)
                    } else if (finish && !fromEnabled) {
                        bottomNav.applyTransform(fraction = 0f)
                    } else if (!finish && fromEnabled) {
                        bottomNav.setVisible()
                        bottomNav.applyTransform(fraction = 0f)
                    } else if (!finish && !fromEnabled) {
                        bottomNav.applyTransform(fraction = 1f)
                    }
                } else if (state == AnimState.AFTER) {
                    bottomNav.setVisibleOrGone(fromEnabled)
                    bottomNav.applyTransform(fraction = 0f)
                }
            }
            bottomNav.isEnabled = fromEnabled

            // The shadow copies the menu's visibility, except that it becomes INVISIBLE before
            // opening a menu-less fragment.
            val hideBottomNav = state == AnimState.BEFORE && finish == true && !fromEnabled

            bottomShadowContainer.visibility = if (hideBottomNav) {
                View.INVISIBLE
            } else {
                bottomNavMenu.visibility
            }
            bottomShadowContainer.applyTransform()
        }

        // Posted to run later and checks the keyboard again at that time. It reserves
        // bottomNavHeight at the bottom of the fragment's view only while the menu is shown, and 0
        // otherwise.
        activity.postOnUi {
            if (!KeyboardController.isKeyboardOpen() && !isBottomNavDisabled(fragment)) {
                fragment?.view?.setPaddingBottom(bottomNavHeight)
            } else {
                fragment?.view?.setPaddingBottom(0)
            }
        }
    }

    /**
     * The fragment is notified only while the controller's state is not saved. The method always
     * returns true.
     */
    override fun onFragmentReselected(fragment: BaseFragment?): Boolean {
        if (!fragmentNavigationController.isStateSaved() && fragment != null) {
            fragment.onReselected()
        }
        return true
    }

    override fun onBackPressed(): Boolean {
        // The swipe helper gets the first chance to consume back.
        if (swipeHelper.onBackPressed()) return true
        // With no session and no auth screen in the stack, back closes the activity.
        if (!Navigator.isAuthorized() && findAuthFragment() == null) {
            activity.finish()
            return true
        }
        val fragment = getCurrentFragment()
        if (fragment != null && fragment.onBackPressed()) return true
        // A lone screen that set a result, or was opened for one, leaves with it, as an activity does.
        if (fragment != null && (fragment.resultData != null || activity.callingActivity != null) &&
                fragmentNavigationController.getBackStackSize() == 1) {
            fragment.finish()
            return true
        }
        // Otherwise the stack is replaced by the root screen when shouldExitToRoot allows it, and
        // popped if not.
        if (shouldExitToRoot(fragment)) {
            // Show the root fragment
            fragmentNavigationController.clearStack()
            applyNewFragmentEntry(rootFragmentEntry)
            return true
        } else return fragmentNavigationController.popBackStack()
    }

    /**
     * All conditions must hold: one stack entry, not a tab root, the activity is exactly the im
     * activity class, the state is not saved, and the screen was launched from a router intent.
     * Example: a chat opened from such an intent goes back to the dialogs list instead of closing.
     */
    private fun shouldExitToRoot(fragment: BaseFragment?): Boolean {
        if (fragmentNavigationController.getBackStackSize() == 1
                && !bottomNavController.isTabFragment(fragment)
                && Navigator.imActivityClass() == activity.javaClass
                && !fragmentNavigationController.isStateSaved()
                && intentRouter.isLaunchedFromIntent()) {
            return true
        }
        return false
    }

    // Opens the auth screen unless the user is authorized or it is already shown
    private fun runIfAuthorized(action: (() -> Unit)? = null): Boolean {
        // When the auth fragment is already in the stack, the action still runs even if the user
        // is signed out.
        return if (!Navigator.isAuthorized() && findAuthFragment() == null) {
            showAuthFragment()
            false
        } else {
            action?.invoke()
            true
        }
    }

    private fun showAuthFragment() {
        // Returns early when the auth screen is already on top, so it is not pushed twice.
        if (getCurrentFragment() is ImAuthFragment) return

        val extras = ImAuthFragment.Builder()
            .createIntent(activity)
            .extras
        // The entry is built from the extras of the auth fragment's intent and is required to be
        // non-null. The stack and the tab selection are cleared so only the auth screen remains.
        val entry = Navigator.entryFromExtras(extras)!!
        fragmentNavigationController.clearStack()
        fragmentNavigationController.show(entry)
        bottomNavController.clearSelection()
    }

    private fun findAuthFragment(): BaseFragment? {
        return fragmentNavigationController.findFragment(ImAuthFragment::class.java)
    }

    /**
     * Assigned in setupKeyboardObserver and removed in onDestroy.
     */
    private lateinit var keyboardObserver: KeyboardController.Observer
    /**
     * Registered in onCreate and removed in onDestroy. Cancelling sign-in does nothing here.
     */
    private val authListener = object : ImAuthListener {

        override fun onAuthSucceeded(authResult: AuthResult) {
            // The root is opened first, and only then is the auth fragment closed. The engine now
            // holds the signed-in user's cache, so a list shown before loads again.
            applyNewFragmentEntry(rootFragmentEntry)
            findAuthFragment()?.let { fragmentNavigationController.removeFromBackStack(it) }
            ImEngine.getInstance().publishEvent(OnCacheInvalidateEvent(this, OnCacheInvalidateEvent.Reason.COMPLICATED_DB_CHANGE))

            // After sign-in the contacts prompt may follow; it appears at most once, as tracked by
            // ImUiPrefs.
            showContactsPermissionDialog()
        }

        override fun onAuthCancelled() {}
    }

    /** The swipe to the camera or to the main app starts from the dialogs list only. */
    private val swipeCallback = object : ImSwipeHelper.Callback {
        // Any swipe hides the keyboard, and both swipe kinds use the same permission rule.
        override fun onSwiped(swipe: ImSwipeVc.Swipe) = KeyboardUtils.hideKeyboard(activity)

        override val isVkSwipeAllowed: Boolean get() = isSwipeAllowed()

        override val isCameraSwipeAllowed: Boolean get() = isSwipeAllowed()
    }

    /**
     * The current fragment must be exactly the root class, not a subclass, and the user must be
     * signed in.
     */
    private fun isSwipeAllowed(): Boolean =
        Navigator.isAuthorized() && getCurrentFragment()?.javaClass == rootFragmentEntry.fragmentClass

    /**
     * Registers this object as the menu listener. The observer re-applies menu visibility for the
     * current fragment whenever the keyboard opens or closes, with no animation state.
     */
    private fun setupKeyboardObserver() {
        bottomNavController.setListener(this)

        keyboardObserver = object : KeyboardController.Observer {

            override fun onKeyboardOpened(keyboardHeight: Int) {
                toggleBottomNavIfNeeded(getCurrentFragment())
            }

            override fun onKeyboardClosed() {
                toggleBottomNavIfNeeded(getCurrentFragment())
            }
        }
        KeyboardController.addObserver(keyboardObserver)
    }

    override fun openTab(fragment: Class<out BaseFragment>) {
        // Unlike the clear-top intent, this call does not pass the extra true argument.
        fragmentNavigationController.showStackOrClearIfShowed(FragmentEntry(fragment))
    }

    /**
     * The current fragment can veto the click through TabNavigationBlocker or consume it through
     * TabClickHandler. Only otherwise is the tab's stack shown.
     */
    override fun onTabClicked(fragment: Class<out BaseFragment>) {
        val currentFragment = getCurrentFragment()
        if (currentFragment is TabNavigationBlocker && currentFragment.isTabNavigationBlocked()) return
        if (currentFragment is TabClickHandler && currentFragment.handleTabClick()) return
        fragmentNavigationController.showStackOrClearIfShowed(FragmentEntry(fragment))
    }

    /**
     * On phones the top inset is zeroed for status-bar-less fragments. The top padding set in
     * onFragmentChanged is reset to 0, and the fragment may return its own rect; otherwise the
     * input rect is returned.
     */
    override fun onWindowInsets(rect: Rect): Rect? {
        val fragment = getCurrentFragment()
        rect.top = if (fragment is WithoutStatusBar && !isTablet()) 0 else rect.top
        fragment?.view?.setPaddingTop(0)
        return fragment?.applyWindowInsets(rect) ?: rect
    }

    /**
     * Posted to the UI thread and pushed directly, skipping the auth check, tab switching and
     * reuse logic of applyNewFragmentEntry.
     */
    override fun openFragment(fr: Class<out BaseFragment>, args: Bundle?) {
        UiThreadUtils.post(Runnable {
            fragmentNavigationController.show(FragmentEntry(fr, args))
            onNavigationStateChanged()
        })
    }

    /**
     * Handled in place only when the extras describe an entry and the intent is own. A false
     * result means this object did not handle the intent.
     */
    override fun startForResult(currentFragment: BaseFragment, intent: Intent, requestCode: Int): Boolean {
        val fragmentEntry = Navigator.entryFromExtras(intent.extras)
        return if (fragmentEntry != null && isOwnIntent(intent)) {
            UiThreadUtils.post(Runnable {
                fragmentNavigationController.showForResult(currentFragment, fragmentEntry, requestCode)
            })
            true
        } else false
    }

    override fun startActivity(intent: Intent): Boolean {
        val fragmentEntry = Navigator.entryFromExtras(intent.extras)
        return if (fragmentEntry != null && isOwnIntent(intent)) {
            // Unlike startForResult, this goes through applyNewFragmentEntry, so the auth check,
            // tab switching, reuse and intent delivery all apply.
            UiThreadUtils.post(Runnable { applyNewFragmentEntry(fragmentEntry, intent = intent) })
            true
        } else false
    }

    /**
     * In external-navigation mode nothing counts as own. An intent without a component is own when
     * its package equals ours; a null package fails that check. An explicit component is own only
     * when both this activity and the target are the main or im activity class in our package.
     * Example: any other class in our package returns false.
     */
    override fun isOwnIntent(intent: Intent): Boolean {
        val destination = intent.component
        val own = if (activity is ExternalNavigationActivity) {
            val external = (activity as ExternalNavigationActivity)
            when {
                external.isExternalNavigation() -> false
                destination == null -> intent.`package` == activity.packageName
                else -> {
                    destination.packageName == activity.packageName
                            && (activity.javaClass == Navigator.mainActivityClass()
                            || activity.javaClass == Navigator.imActivityClass())
                            && (destination.className == Navigator.mainActivityClass().canonicalName
                            || destination.className == Navigator.imActivityClass().canonicalName)
                }
            }
        } else {
            when {
                destination == null -> intent.`package` == activity.packageName
                else -> {
                    destination.packageName == activity.packageName
                            && (activity.javaClass == Navigator.mainActivityClass()
                            || activity.javaClass == Navigator.imActivityClass())
                            && (destination.className == Navigator.mainActivityClass().canonicalName
                            || destination.className == Navigator.imActivityClass().canonicalName)
                }
            }
        }
        return own
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only the controller's stack state is saved.
        fragmentNavigationController.saveState(outState)
    }

    /**
     * After restoring the stack, the menu views are hidden, or shown at fraction 1, according to
     * the restored current fragment, and every fragment gets its background back.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        fragmentNavigationController.restoreState(savedInstanceState)
        if (isBottomNavDisabled(getCurrentFragment())) {
            bottomNavViews.forEach { it.setGone() }
        } else {
            bottomNavViews.forEach {
                it.applyTransform(fraction = 1f)
                it.setVisible()
            }
        }

        fragmentNavigationController.forEachFragment { applyBackground(it) }
    }

    /**
     * Undoes each registration made in onPreCreate, onCreate and setupKeyboardObserver.
     */
    override fun onDestroy() {
        super.onDestroy()
        VkBackgroundContentUtils.unregister(animationIdleProvider)
        ImAuthListeners.removeListener(authListener)

        disposables.dispose()

        bottomNavController.release()
        KeyboardController.removeObserver(keyboardObserver)
    }

    private fun applyBackground(fragment: BaseFragment) {
        // An existing background is kept; only a view with none gets the background_content
        // attribute.
        if (fragment.view?.background == null) {
            fragment.view?.setBackgroundAttr(R.attr.background_content)
        }
    }

    /**
     * A migrated contact replaces the chat entry. A cache invalidation with the SPACE reason asks
     * the engine for migrated dialog ids and, on the main scheduler, removes the related screens.
     * Query errors are logged under TAG.
     */
    private inner class ContactMigrationListener : Consumer<Event> {

        override fun accept(e: Event) {
            when (e) {
                is OnContactMigratedEvent -> replaceDialogEntry(oldPeerId = e.oldPeerId, newPeerId = e.newPeerId)
                is OnCacheInvalidateEvent -> {
                    if (e.reason == OnCacheInvalidateEvent.Reason.SPACE) {
                        val disposable = ImEngine.getInstance()
                            .submitSingle(TAG, MigratedDialogIdsGetCmd())
                            .observeOn(ImExecutors.mainScheduler())
                            .subscribe(Consumer<Set<Int>> { ids -> removePeerRelatedFragmentsFromStack(ids) }, ErrorLoggers.logError(TAG))
                        disposable.addTo(disposables)
                    }
                }
            }
        }
    }

    /**
     * Tracks only the flag set around fragment animations. isIdle is false while the flag is set.
     */
    private inner class FragmentAnimationsIdleProvider : IdleProvider {

        private var animating = false

        fun setAnimating(animating: Boolean) {
            this.animating = animating
        }

        override fun isIdle(): Boolean = !animating

        override fun toString(): String = "FragmentAnimationsIdleProvider"
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>?) {
        // A null list is passed to the swipe helper as empty. The current fragment gets the call
        // only when it implements EasyPermissions.PermissionCallbacks.
        swipeHelper.onPermissionsGranted(requestCode, perms.orEmpty())
        (getCurrentFragment() as? EasyPermissions.PermissionCallbacks)?.onPermissionsGranted(requestCode, perms!!)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>?) {
        swipeHelper.onPermissionsDenied(requestCode, perms.orEmpty())
        (getCurrentFragment() as? EasyPermissions.PermissionCallbacks)?.onPermissionsDenied(requestCode, perms!!)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // The swipe helper sees the result first, then the current fragment.
        swipeHelper.forwardRequestPermissionsResult(requestCode, permissions, grantResults)
        getCurrentFragment()?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun provideFragmentHost() = fragmentHost

    /**
     * Only an InputBlocker fragment can block touches, and key events follow the same rule below.
     */
    override fun shouldBlockTouchEvents(): Boolean {
        val currentFragment = getCurrentFragment()
        if (currentFragment is InputBlocker) {
            return currentFragment.isInputBlocked()
        }
        return false
    }

    override fun shouldBlockKeyEvents(): Boolean {
        val currentFragment = getCurrentFragment()
        if (currentFragment is InputBlocker) {
            return currentFragment.isInputBlocked()
        }
        return false
    }

    /**
     * BEFORE sets the starting transform of a transition, and AFTER sets the final state.
     */
    private enum class AnimState {
        BEFORE,
        AFTER
    }

    /**
     * Returns true only when the current fragment is a NewIntentFragment of exactly the entry's
     * class, the user is signed in, and its onNewIntent accepts the intent. The intent must be
     * non-null in that case, and it is delivered as a side effect.
     */
    private fun isSameFragmentWithIntent(
        currentFragment: BaseFragment?,
        fragmentEntry: FragmentEntry?,
        intent: Intent?): Boolean {
        val isCDIActivityRequest = currentFragment is NewIntentFragment
        val isSameFragment = currentFragment?.javaClass == fragmentEntry?.fragmentClass
        if (isCDIActivityRequest && isSameFragment && Navigator.isAuthorized()) {
            if ((currentFragment as NewIntentFragment).onNewIntent(intent!!)) {
                return true
            }
        }
        return false
    }

    /**
     * A null fragment counts as disabled. Otherwise a WithoutBottomNavigation type or a true
     * "no_bottom_navigation" argument disables the menu.
     */
    private fun isBottomNavDisabled(fr: BaseFragment?): Boolean {
        return if (fr == null) {
            true
        } else {
            WithoutBottomNavigation::class.java.isAssignableFrom(fr.javaClass) || hasNoBottomNavFlag(fr.arguments)
        }
    }

    private fun hasNoBottomNavFlag(args: Bundle?): Boolean {
        return args?.getBoolean("no_bottom_navigation", false) == true
    }

    private fun removePeerRelatedFragmentsFromStack(dialogIds: Set<Int>) {
        // An empty set returns at once without touching the stack.
        if (dialogIds.isEmpty()) return

        var removedFragmentsCount = 0
        // An entry is removed when its live fragment, found by entry id, is a
        // DialogRelatedFragment related to any given id. An entry whose fragment is not found is
        // kept.
        fragmentNavigationController.removeAll { fragmentEntry ->
            val fr = fragmentEntry.fragmentClass
            if (DialogRelatedFragment::class.java.isAssignableFrom(fr)) {
                val fragment = fragmentHost.findFragment(fragmentEntry.id) as? DialogRelatedFragment
                removedFragmentsCount = dialogIds.count {
                    fragment?.isRelatedTo(it) ?: false
                }
                removedFragmentsCount > 0
            } else {
                false
            }
        }

        // A tracking event is sent only when the count is positive.
        if (removedFragmentsCount > 0) {
            VkTracker.trackEvent("UI.IM.CONTACT_UI_MIGRATION", "count", removedFragmentsCount)
        }
    }

    /**
     * The replacement entry is built before the purge, because the purge removes this same
     * fragment. Example: a chat related to peer 5 migrating to 7 is removed, and a new entry with
     * arguments rewritten by the fragment is shown.
     */
    private fun replaceDialogEntry(oldPeerId: Int, newPeerId: Int) {
        val fragment = getCurrentFragment()
        var newEntry: FragmentEntry? = null
        if (fragment is DialogRelatedFragment && fragment.isRelatedTo(oldPeerId)) {
            newEntry = FragmentEntry(fragment.javaClass, fragment.replaceDialogArgs(oldPeerId, newPeerId))
        }
        removePeerRelatedFragmentsFromStack(setOf(oldPeerId))
        newEntry?.let {
            fragmentNavigationController.show(it)
        }
    }

    private fun showContactsPermissionDialog() {
        // The prompt is skipped once it has been asked or the permission is already granted.
        // Positive, negative and dismiss all mark it as asked, and only the positive button leads
        // on to the system request.
        if (!ImUiPrefs.isContactsPermissionRequested() && !ContextUtils.hasPermission(activity, android.Manifest.permission.READ_CONTACTS)) {
            ModalBottomSheet.Builder(activity)
                .setIcon(R.drawable.vkim_ic_contacts_book_outline_56_azure_300)
                .setTitle(R.string.im_contacts_permission_dialog_title)
                .setMessage(R.string.im_contacts_permission_dialog_message)
                .setPositiveButton(R.string.im_contacts_permission_dialog_positive, object : ModalDialogInterface.OnClickListener {

                    override fun onClick(which: Int) {
                        ImUiPrefs.setContactsPermissionRequested(true)
                        showContactPermissionSystemDialog()
                    }
                })
                .setNegativeButton(R.string.im_contacts_permission_dialog_negative, object : ModalDialogInterface.OnClickListener {

                    override fun onClick(which: Int) {
                        ImUiPrefs.setContactsPermissionRequested(true)
                    }
                })
                .setOnDismissListener(object : ModalDialogInterface.OnDismissListener {

                    override fun onDismiss() {
                        ImUiPrefs.setContactsPermissionRequested(true)
                    }
                })
                .show()
        }
    }

    private fun showContactPermissionSystemDialog() {
        // When the permission is granted, an event is published so the engine can react to the
        // newly readable contacts.
        PermissionHelper.requestPermissions(
            activity,
            PermissionHelper.contactsPermissions(),
            R.string.vkim_permissions_contacts,
            onGranted = { ImEngine.getInstance().publishEvent(OnContactsPermissionGrantedEvent()) }
        )
    }
}
