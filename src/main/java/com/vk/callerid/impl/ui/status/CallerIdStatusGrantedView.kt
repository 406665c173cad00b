/*
 * Shows the caller-ID status after access is granted, turning a permission stream and a
 * lookup-result stream into one of three screen states. On attach it combines the latest values of
 * both streams, maps each pair through toUiState and renders the result on the main thread. On
 * detach the subscription is cleared, so the view only updates while it is in a window. The same
 * controller call serves the action button in every state. Rendering also recolors the phone icon
 * and, for a forbidden result, shows a toast.
 */
package com.vk.callerid.impl.ui.status

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.vk.callerid.impl.R
import com.vk.callerid.impl.permissions.CallerIdPermissions
import com.vk.callerid.impl.util.CallerIdUtil
import com.vk.extensions.onClick
import com.vk.extensions.setInvisible
import com.vk.extensions.setVisible
import com.vk.extensions.findView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlin.Pair
import xsna.AppRouter
import xsna.PermissionState
import xsna.PermissionStates
import xsna.CallerIdLookup
import xsna.TextFormatter
import xsna.ThemeResources
import xsna.Toasts

internal class CallerIdStatusGrantedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Loading shows only the spinner, Unavailable carries whether permissions are missing and how
     * long to wait, and Restricted carries whether the toast should show.
     */
    sealed class UiState {
        object Loading : UiState()
        class Unavailable(val isBlocked: Boolean, val waitMillis: Long) : UiState()
        class Restricted(val showDialog: Boolean) : UiState()
    }

    /**
     * Holds the subscription made in onAttachedToWindow; clear() empties it without disposing the
     * container, so a reattached view can subscribe again.
     */
    private val disposables = CompositeDisposable()
    /**
     * Used only to turn waitMillis into the remaining time shown in the Unavailable description.
     */
    private val helper = CallerIdUtil.get(context)

    private val actionView: TextView
    private val titleView: TextView
    private val descriptionView: TextView
    private val iconView: ImageView
    private val progressView: ProgressBar
    private val missingPermissionsView: CallerIdMissingPermissionsView

    init {
        LayoutInflater.from(context).inflate(R.layout.caller_id_status_granted_view, this, true)

        actionView = findView(R.id.caller_id_status_granted_action)
        titleView = findView(R.id.caller_id_status_granted_title)
        descriptionView = findView(R.id.caller_id_status_granted_description)
        iconView = findView(R.id.caller_id_status_granted_icon)
        progressView = findView(R.id.caller_id_status_granted_progress)
        missingPermissionsView = findView(R.id.caller_id_status_granted_missing_permissions)

        // One handler for all states; the controller, not this view, decides what a tap means.
        actionView.onClick { AppRouter.get().callerId().controller().onActionClick() }
    }

    /**
     * Resolves the color resource through the theme and tints the phone icon with it before
     * setting it on iconView.
     */
    private fun setIconColor(color: Int) {
        val drawable = ThemeResources.getDrawable(this, R.drawable.ic_phone_outline_24)
        drawable.setTint(ThemeResources.getColor(this, color))
        iconView.setImageDrawable(drawable)
    }

    /**
     * Branch order matters: Loading wins first, and since && binds tighter than ||, the second
     * branch reads Forbidden or (Cooldown with 0 ms left). Forbidden gives Restricted with
     * showDialog true; a spent cooldown gives Restricted with showDialog false. Anything else,
     * such as a Cooldown with 30000 ms left, becomes Unavailable with waitMillis 30000, and
     * isBlocked is true when permissions are not granted.
     */
    private fun Pair<PermissionState, CallerIdLookup.Result>.toUiState(): UiState {
        val (permissions, result) = this
        return when {
            result is CallerIdLookup.Result.Loading -> UiState.Loading

            // Forbidden, or a cooldown with nothing left to wait, shows the restricted state
            result is CallerIdLookup.Result.Forbidden || result is CallerIdLookup.Result.Cooldown && result.remainingMillis() == 0L -> {
                UiState.Restricted(showDialog = result is CallerIdLookup.Result.Forbidden)
            }

            else -> {
                // isBlocked only picks the icon color in render: the secondary color when blocked,
                // the primary one otherwise.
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

        // combineLatest emits nothing until both streams have emitted once, then emits on every
        // change of either. The mapping runs on whatever thread the sources emit on; only render
        // is moved to the main thread, since it touches views.
        disposables.add(
            Observable.combineLatest(permissionsObs, phoneObs) { permissions: PermissionState, lookup: CallerIdLookup.Result -> permissions to lookup }
                .map { it.toUiState() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::render)
        )
    }

    /**
     * Clearing here stops renders into a detached view; onAttachedToWindow builds a fresh
     * subscription.
     */
    override fun onDetachedFromWindow() {
        disposables.clear()
        super.onDetachedFromWindow()
    }

    /**
     * Each branch sets progress, icon and action visibility itself, because states can arrive in
     * any order. Loading leaves titleView unchanged, so the previous title stays visible.
     */
    private fun render(state: UiState) {
        val red = R.color.caller_id_status_icon_primary
        val white = R.color.caller_id_status_icon_secondary

        when (state) {
            UiState.Loading -> {
                progressView.setVisible(true)
                iconView.setVisible(false)
                actionView.setInvisible(true)

                descriptionView.text = context.getString(R.string.caller_id_status_loading_description)
            }

            is UiState.Unavailable -> {
                progressView.setVisible(false)
                iconView.setVisible(true)
                setIconColor(if (state.isBlocked) white else red)

                titleView.text = context.getString(R.string.caller_id_status_unavailable_title)
                // The wait goes through helper.remainingTime, then toString and
                // TextFormatter.format, before being placed into the description string.
                descriptionView.text = context.getString(
                    R.string.caller_id_status_unavailable_description,
                    TextFormatter.format(
                        helper.remainingTime(state.waitMillis).toString()
                    )
                )

                actionView.setInvisible(false)
                actionView.text = context.getString(R.string.caller_id_status_unavailable_action)
            }

            is UiState.Restricted -> {
                progressView.setVisible(false)
                iconView.setVisible(true)
                setIconColor(white)

                titleView.text = context.getString(R.string.caller_id_status_restricted_title)
                descriptionView.text = context.getString(R.string.caller_id_status_restricted_description)

                actionView.setInvisible(false)
                actionView.text = context.getString(R.string.caller_id_status_restricted_action)

                // Every Restricted state with showDialog true shows the toast again. This includes
                // re-emissions caused only by a permission change while the result stays
                // Forbidden.
                if (state.showDialog) {
                    Toasts.show(R.string.caller_id_status_restricted_toast)
                }
            }
        }
    }
}
