package com.vk.callerid.impl.ui.status

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.vk.callerid.impl.permissions.CallerIdPermissions
import com.vk.callerid.impl.util.CallerIdUtil
import com.vk.extensions.onClick
import com.vk.extensions.setInvisible
import com.vk.extensions.setVisible
import kotlin.Pair
import xsna.AppRouter
import xsna.ColorRes
import xsna.DrawableRes
import xsna.IdRes2
import xsna.LayoutRes2
import xsna.PermissionState
import xsna.PermissionStates
import xsna.CallerIdLookup
import xsna.StringRes2
import xsna.TextFormatter
import xsna.ThemeResources
import xsna.Toasts
import xsna.ViewFinder
import xsna.hsb
import xsna.lno
import xsna.nt8
import xsna.sd0

/**
 * Combines the caller ID permission state with the lookup results and renders one of three UI
 * states.
 */
internal class CallerIdStatusGrantedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    sealed class UiState {
        object Loading : UiState()
        /**
         * isBlocked is true when permissions are not granted; waitMillis is the remaining time
         * from the lookup result and is shown in the description.
         */
        class Unavailable(val isBlocked: Boolean, val waitMillis: Long) : UiState()
        /**
         * showDialog is true only for a Forbidden result, so a cooldown with no time left renders
         * the same screen without the toast.
         */
        class Restricted(val showDialog: Boolean) : UiState()
    }

    private val disposables: nt8 = nt8()
    private val helper = CallerIdUtil.get(context)

    private val actionView: TextView
    private val titleView: TextView
    private val descriptionView: TextView
    private val iconView: ImageView
    private val progressView: ProgressBar
    private val missingPermissionsView: CallerIdMissingPermissionsView

    init {
        LayoutInflater.from(context).inflate(LayoutRes2.callerIdStatusGranted, this, true)

        actionView = ViewFinder.find(this, IdRes2.statusAction)
        titleView = ViewFinder.find(this, IdRes2.statusTitle)
        descriptionView = ViewFinder.find(this, IdRes2.statusDescription)
        iconView = ViewFinder.find(this, IdRes2.statusIcon)
        progressView = ViewFinder.find(this, IdRes2.statusProgress)
        missingPermissionsView = ViewFinder.find(this, IdRes2.missingPermissions)

        // The click always goes to the controller; which action runs is not decided here, whatever
        // label render set.
        actionView.onClick { AppRouter.get().callerId().controller().onActionClick() }
    }

    private fun setIconColor(color: Int) {
        val drawable = ThemeResources.getDrawable(this, DrawableRes.statusIcon)
        drawable.setTint(ThemeResources.getColor(this, color))
        iconView.setImageDrawable(drawable)
    }

    private fun Pair<PermissionState, CallerIdLookup.Result>.toUiState(): UiState {
        val (permissions, result) = this
        // Branch order matters: Loading wins over everything, then the restricted cases, and every
        // other result becomes Unavailable.
        return when {
            result is CallerIdLookup.Result.Loading -> UiState.Loading

            // Forbidden, or a cooldown with nothing left to wait, shows the restricted state
            result is CallerIdLookup.Result.Forbidden || result is CallerIdLookup.Result.Cooldown && result.remainingMillis() == 0L -> {
                UiState.Restricted(showDialog = result is CallerIdLookup.Result.Forbidden)
            }

            else -> {
                UiState.Unavailable(
                    isBlocked = !PermissionStates.isGranted(permissions),
                    waitMillis = result.remainingMillis()
                )
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val permissionsObs = CallerIdPermissions.instance.observePermissionState()
        val phoneObs = AppRouter.get().callerId().controller().lookupResults()

        // The lambda pairs a permission state with a lookup result so toUiState can read both at
        // once.
        hsb.a(
            lno.B(permissionsObs, phoneObs) { permissions, lookup -> permissions to lookup }
                .p1 { it.toUiState() }
                .x1(sd0.e())
                .subscribe(::render),
            disposables
        )
    }

    /**
     * Counterpart of onAttachedToWindow: the subscription made there is tied to disposables, which
     * are handled here before super.
     */
    override fun onDetachedFromWindow() {
        disposables.g()
        super.onDetachedFromWindow()
    }

    /**
     * red and white are only local names for iconPrimary and iconSecondary.
     */
    private fun render(state: UiState) {
        val red = ColorRes.iconPrimary
        val white = ColorRes.iconSecondary

        when (state) {
            // Loading leaves titleView untouched, so the title from the previous state stays on
            // screen.
            UiState.Loading -> {
                progressView.setVisible(true)
                iconView.setVisible(false)
                actionView.setInvisible(true)

                descriptionView.text = context.getString(StringRes2.statusLoadingDescription)
            }

            is UiState.Unavailable -> {
                progressView.setVisible(false)
                iconView.setVisible(true)
                // Missing permissions give the iconSecondary tint; granted but waiting gives
                // iconPrimary.
                setIconColor(if (state.isBlocked) white else red)

                titleView.text = context.getString(StringRes2.statusUnavailableTitle)
                descriptionView.text = context.getString(
                    StringRes2.statusUnavailableDescription,
                    TextFormatter.format(
                        helper.remainingTime(state.waitMillis).toString()
                    )
                )

                actionView.setInvisible(false)
                actionView.text = context.getString(StringRes2.statusUnavailableAction)
            }

            is UiState.Restricted -> {
                progressView.setVisible(false)
                iconView.setVisible(true)
                setIconColor(white)

                titleView.text = context.getString(StringRes2.statusRestrictedTitle)
                descriptionView.text = context.getString(StringRes2.statusRestrictedDescription)

                actionView.setInvisible(false)
                actionView.text = context.getString(StringRes2.statusRestrictedAction)

                // This runs on every Restricted render with showDialog set, so each repeated
                // Forbidden emission shows the toast again.
                if (state.showDialog) {
                    Toasts.show(StringRes2.statusRestrictedToast)
                }
            }
        }
    }
}
