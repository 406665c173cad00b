/*
 * Hosts the caller ID status screen and chooses among the disabled, granted and initial child
 * views from the stored setting and the current permission state. On creation it marks onboarding
 * shown and closes any onboarding fragment in the navigation stack. Permission state is refreshed
 * on start and after activity results, and each emitted state runs through updateState. The
 * overflow item opens a sheet that either opens app settings or turns the feature off after a
 * confirm dialog. bottomSheet holds the latest sheet shown, its dismiss listener clears it, and
 * onPause dismisses it.
 */
package com.vk.callerid.impl.ui.status

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.vk.callerid.impl.R
import com.vk.callerid.impl.permissions.CallerIdPermissions
import com.vk.callerid.impl.ui.CallerIdOnboardingFragment
import com.vk.core.fragments.BaseLifecycleFragment as BaseFragment
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet as BottomSheet
import com.vk.core.dialogs.bottomsheet.BottomSheetCallbacks
import com.vk.core.ui.themes.ThemeUtils
import com.vk.core.ui.utils.TitleColorAttr
import com.vk.extensions.setVisible
import com.vk.log.L
import com.vk.navigation.FragmentBuilder
import xsna.AppRouter
import xsna.BottomSheetAction
import xsna.VkAlertDialog as ConfirmDialog
import com.vk.navigation.NavigationHost
import xsna.PermissionState
import xsna.ResourceHelper
import xsna.ScreenTypeProvider
import xsna.TooltipUtils

class CallerIdStatusFragment : BaseFragment(), ScreenTypeProvider {

    private lateinit var toolbar: Toolbar
    private lateinit var initialView: CallerIdStatusInitialView
    private lateinit var grantedView: CallerIdStatusGrantedView
    private lateinit var disabledView: CallerIdStatusDisabledView

    /**
     * Assigned in onCreateOptionsMenu, which setupToolbar reaches through invalidateOptionsMenu in
     * onViewCreated before the state subscription starts. updateState reads this field, so it must
     * not run before the toolbar is set up.
     */
    private lateinit var menuItem: MenuItem
    /**
     * Holds the sheet that is open, or null. onPause uses it to dismiss the sheet, and
     * showBottomSheetIfNeeded uses it to avoid opening a second hint on top.
     */
    private var bottomSheet: BottomSheet? = null

    override fun getScreenType(): Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppRouter.get().settings().callerId().markOnboardingShown()
        // Runs only when the activity is a NavigationHost and the onboarding fragment is found.
        // Otherwise the chain of ?. calls yields null and nothing happens.
        finishOnboardingIfNeeded()
    }

    override fun onStart() {
        super.onStart()
        // Re-reads permissions each time the screen starts, so changes made in system settings are
        // picked up.
        CallerIdPermissions.refresh()
    }

    override fun onPause() {
        bottomSheet?.dismiss()
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        addDisposable(
            CallerIdPermissions.observeState()
                .subscribe { state ->
                    if (state.isUserRoleGranted && state.isIdentityPermissionGranted) {
                        if (!AppRouter.get().settings().callerId().isOnboardingShown() &&
                            !AppRouter.get().settings().callerId().isDisabled()
                        ) {
                            AppRouter.get().settings().callerId().setEnabled(true)
                        }
                    }
                    updateState(state)
                }
        )
    }

    private fun finishOnboardingIfNeeded() {
        (requireActivity() as? NavigationHost)?.navigationDelegate
            ?.findFragment(CallerIdOnboardingFragment::class.java)?.finish()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.caller_id_status_fragment, container, false)
        toolbar = view.findViewById(R.id.caller_id_status_toolbar)
        initialView = view.findViewById(R.id.caller_id_status_initial_view)
        grantedView = view.findViewById(R.id.caller_id_status_granted_view)
        disabledView = view.findViewById(R.id.caller_id_status_disabled_view)
        // Called with no argument, updateState takes a fresh state from
        // CallerIdPermissions.getState().
        disabledView.setOnEnabledCallback { updateState() }
        ResourceHelper.applyTheme(view)
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        CallerIdPermissions.refresh()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menuItem = menu.add(0, R.id.caller_id_status_more, 0, "")
        menuItem.setIcon(ThemeUtils.getThemedIcon(R.drawable.vk_icon_more_horizontal_outline_56, R.attr.vk_header_tint))
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menuItem.setEnabled(true)
        TooltipUtils.setTooltip(menuItem, requireContext().getString(R.string.caller_id_status_profiles_tooltip))
    }

    /**
     * Rebuilds the toolbar menu by clearing it and calling onCreateOptionsMenu with the activity's
     * inflater. Any throwable, including one from requireActivity, is logged and not rethrown.
     */
    private fun invalidateOptionsMenu() {
        try {
            toolbar.menu?.apply {
                clear()
                onCreateOptionsMenu(this, requireActivity().menuInflater)
            }
        } catch (e: Throwable) {
            L.l(e)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The ids are matched in the action handler below: 0 opens app settings and 1 asks for
        // confirmation before turning the feature off.
        val items = listOf(
            BottomSheetAction(id = 0, titleRes = R.string.caller_id_status_help_item),
            BottomSheetAction(id = 1, titleRes = R.string.caller_id_status_dismiss_onboarding_item, titleColor = TitleColorAttr.DESTRUCTIVE)
        )
        bottomSheet = BottomSheet.Builder(requireContext())
            .setActions(items) {
                when (it.id) {
                    0 -> {
                        CallerIdPermissions.openAppSettings(requireActivity())
                        bottomSheet?.dismiss()
                    }
                    1 -> {
                        showDisableConfirmDialog()
                        bottomSheet?.dismiss()
                    }
                }
            }
            .setOnDismissListener {
                // Clearing the field lets a later hint or menu sheet be shown.
                bottomSheet = null
            }
            .show()
        return true
    }

    private fun setupToolbar() {
        invalidateOptionsMenu()
        toolbar.setOnMenuItemClickListener { onOptionsItemSelected(it) }
        toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }
    }

    /**
     * Hides every child view and the menu item first, then shows exactly one view. The disabled
     * setting wins over everything, then granted when role and identity are both held, else
     * initial. For example, if the feature is disabled and every permission is granted, the
     * disabled view still shows.
     */
    private fun updateState(state: PermissionState = CallerIdPermissions.getState()) {
        disabledView.setVisible(false)
        grantedView.setVisible(false)
        initialView.setVisible(false)
        menuItem.isVisible = false
        if (AppRouter.get().settings().callerId().isDisabled()) {
            disabledView.setVisible(true)
        } else if (
            state.isUserRoleGranted &&
            state.isIdentityPermissionGranted
        ) {
            grantedView.setVisible(true)
            menuItem.isVisible = true
            // In the granted branch, a pending permission request is made at once with the
            // activity.
            if (CallerIdPermissions.isPermissionRequestNeeded) {
                CallerIdPermissions.requestPermissionsNow(requireActivity())
            }
        } else {
            initialView.setVisible(true)
            showBottomSheetIfNeeded(state)
        }
    }

    /**
     * Returns early unless onboarding is marked shown. It then stays silent when role and identity
     * are both granted, when incoming-call is missing, or when a sheet is already open.
     */
    private fun showBottomSheetIfNeeded(state: PermissionState) {
        if (!AppRouter.get().settings().callerId().isOnboardingShown()) {
            return
        }
        val isUserRoleGranted = state.isUserRoleGranted
        val isIdentityPermissionGranted = state.isIdentityPermissionGranted
        val isIncomingCallPermissionGranted = state.isIncomingCallPermissionGranted
        // No hint when everything is granted or the incoming call permission is still missing
        val isInitialState = (isUserRoleGranted && isIdentityPermissionGranted) || !isIncomingCallPermissionGranted
        if (isInitialState || bottomSheet != null) {
            return
        }
        val listener = object : BottomSheetCallbacks.Listener {
            override fun onShown() = Unit
            override fun onHidden() = Unit
        }
        val activity = requireActivity()
        // Picks the hint for what is missing. If role is granted, identity is missing; if identity
        // is granted, role is missing; if neither is granted, the hint asks for both. For example,
        // role false and identity true gives request_role.
        val text = when {
            isUserRoleGranted -> R.string.caller_id_hint_request_identity_permission
            isIdentityPermissionGranted -> R.string.caller_id_hint_request_role
            else -> R.string.caller_id_hint_request_all_permissions
        }
        bottomSheet = BottomSheet.Builder(requireContext(), listener)
            .setPositiveButton(R.string.caller_id_status_request_roll_allow_button) {
                // Uses the activity fetched before show rather than calling requireActivity when
                // the button is clicked.
                CallerIdPermissions.requestPermissions(activity)
            }
            .setNegativeButton(R.string.caller_id_status_request_roll_cancel_button) {
            }
            .setIcon(R.drawable.emoji_phone_x, R.attr.vk_accent)
            .setTitle(text)
            .setOnDismissListener {
                bottomSheet = null
            }
            .show()
    }

    private fun showDisableConfirmDialog() {
        val context = requireActivity()
        val appName = ResourceHelper.getAppName()
        val message = context.getString(R.string.caller_id_status_dismiss_dialog_message, appName)
        ConfirmDialog.Builder(context)
            .setTitle(R.string.caller_id_status_dismiss_dialog_hint)
            .setMessage(message)
            .setPositiveButton(R.string.caller_id_status_dismiss_positive) { _, _ ->
                AppRouter.get().settings().callerId().setEnabled(false)
                // Re-reads the setting and state, so the view picked reflects the setting just
                // written.
                updateState()
            }
            .setNegativeButton(R.string.caller_id_status_dismiss_cancel) { _, _ ->
            }
            .show()
    }

    /**
     * Opens this fragment as a root screen.
     */
    class Builder : FragmentBuilder(CallerIdStatusFragment::class.java) {

        override fun isRootScreen(): Boolean = true
    }
}
