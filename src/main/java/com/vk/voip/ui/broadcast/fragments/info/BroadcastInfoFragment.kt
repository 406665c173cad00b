/*
 * Bottom sheet that shows information about a broadcast and wires two-way traffic between an
 * InfoView and a management feature. Management states are mapped to view models and rendered,
 * while view events are mapped to presentation commands and sent back to the feature. Hidden or
 * disconnected states, and share dismiss or cancel events, close the sheet. Share events share the
 * currently loaded share info. View-bound objects and subscriptions are released in onDestroyView,
 * and the disposable container is disposed in onDestroy.
 */
package com.vk.voip.ui.broadcast.fragments.info

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.vk.voip.ui.utils.StaticBottomSheetFragment
import bridges.ShareRouters
import io.reactivex.rxjava3.disposables.CompositeDisposable
import com.vk.core.extensions.addTo
import themes.AppComponents
import xsna.ThemedContextWrapper
import management.ManagementFeatureFactory
import management.ManagementState
import broadcastinfo.BroadcastInfoConfig
import broadcastinfo.ManagementMapper
import broadcastinfo.PresentationMapper
import sharing.ShareController
import schedulers.RxSchedulers
import infoview.InfoEvent
import infoview.InfoView
import com.vk.core.util.Optional

class BroadcastInfoFragment : StaticBottomSheetFragment() {

    /**
     * Created once per fragment instance, so it survives view recreation; both states() and
     * present() go through this one feature.
     */
    private val managementFeature = ManagementFeatureFactory.instance.create()
    private val disposables = CompositeDisposable()

    private var infoView: InfoView? = null
    private var shareController: ShareController? = null

    companion object {
        fun show(
            fragmentManager: FragmentManager,
            config: BroadcastInfoConfig,
        ) {
            BroadcastInfoFragment().apply {
                arguments = config.toBundle()
            }.show(
                fragmentManager,
                BroadcastInfoFragment::class.java.simpleName
            )
        }
    }

    override fun onAttach(context: Context) {
        // Wraps the incoming context with the app theme's resource id before handing it to
        // super.onAttach.
        val themedContext = ThemedContextWrapper(context, AppComponents.instance.theme().themeResId())
        super.onAttach(themedContext)
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without arguments a default config is used, so the fragment still works when created
        // without show().
        val config = if (arguments == null) {
            BroadcastInfoConfig()
        } else {
            BroadcastInfoConfig.fromBundle(requireArguments())
        }
        infoView = InfoView(requireContext(), config.title, config.subtitle)
        shareController = ShareController(requireContext(), ShareRouters.provide())
        // Must run after infoView is assigned, because subscribeInfoView dereferences it with !!.
        subscribeManagement(config)
        subscribeInfoView()
        return infoView!!.createView()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        infoView?.release()
        infoView = null
        shareController?.release()
        shareController = null
        // clear rather than dispose keeps the container reusable if the view is created again;
        // onDestroy disposes it for good.
        disposables.clear()
    }

    private fun subscribeManagement(config: BroadcastInfoConfig) {
        val transformer = ManagementMapper(config)

        managementFeature.states()
            .observeOn(RxSchedulers.main())
            .map { state -> Optional(transformer.toInfo(state)) }
            .filter { optional -> optional.value != null }
            .subscribe { optional -> infoView?.render(optional.value!!) }
            .addTo(disposables)

        // This stream has no observeOn, so dismissal runs on whatever thread states() emits on.
        managementFeature.states()
            .filter { state -> state.isHiddenState() }
            .subscribe { state -> dismissAllowingStateLoss() }
            .addTo(disposables)
    }

    private fun subscribeInfoView() {
        val transformer = PresentationMapper()

        infoView!!
            .events()
            .observeOn(RxSchedulers.main())
            .map { event -> Optional(transformer.toPresentation(event)) }
            .filter { optional -> optional.value != null }
            .subscribe { optional -> managementFeature.present(optional.value!!) }
            .addTo(disposables)

        infoView!!
            .events()
            .filter { event -> event is InfoEvent.ShareDismissed || event is InfoEvent.ShareCancelled }
            .subscribe { _ -> dismissAllowingStateLoss() }
            .addTo(disposables)

        infoView!!
            .events()
            .ofType(InfoEvent.Share::class.java)
            .subscribe { _ -> shareVideo() }
            .addTo(disposables)
    }

    private fun shareVideo() {
        // Sharing happens only when the current state is loaded and carries share info; otherwise
        // the Share event is ignored.
        val shareInfo = managementFeature.state().loaded()?.shareInfo?.value

        if (shareInfo != null) {
            shareController?.share(shareInfo)
        }
    }

    private fun ManagementState.isHiddenState(): Boolean {
        // A disconnected broadcast closes the sheet just as a hidden one does.
        return isHidden() || isDisconnected()
    }
}
