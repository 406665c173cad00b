package mvi

import android.os.Bundle
import android.view.View
import com.vk.mvi.androidx.MviImplFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import shared.MviFeature
import shared.ViewConfig
import xsna.FeatureParams

/**
 * An MVI screen whose feature hands it one view model of observable parts: the screen binds the
 * parts to its views (bindViewModel) while its view lives, shows the layout of placeholderState,
 * and closes when its feature is a [ClosingFeature] that asks to.
 */
abstract class BaseMviFragment<F : MviFeature<VM, A>, VM : Any, A : Any> : MviImplFragment<F, VM, A>() {
    private val viewDisposables = CompositeDisposable()
    private val featureDisposables = CompositeDisposable()

    abstract fun createFeature(savedState: Bundle?, params: mviparams.FeatureParams): F

    abstract fun bindViewModel(viewModel: VM, view: View)

    abstract fun placeholderState(): ViewConfig

    override fun createFeature(bundle: Bundle, params: FeatureParams): F =
        createFeature(params.savedState, mviparams.FeatureParams(bundle))

    override fun getViewConfig(): ViewConfig = placeholderState()

    override fun onCreateContent(state: VM, view: View) {
        bindViewModel(state, view)
    }

    override fun bindFeature(feature: F) {
        super.bindFeature(feature)
        if (feature is ClosingFeature) {
            featureDisposables.add(feature.closes().observeOn(AndroidSchedulers.mainThread()).subscribe { finish() })
        }
    }

    /** Runs [block] with each value while the view lives. */
    fun <T : Any> Observable<T>.observe(block: (T) -> Unit) {
        viewDisposables.add(observeOn(AndroidSchedulers.mainThread()).subscribe(block))
    }

    /** Runs [block] with each state while the view lives. */
    fun <T : Any> Observable<T>.observeState(block: (T) -> Unit) {
        observe(block)
    }

    override fun onDestroyView() {
        viewDisposables.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        featureDisposables.clear()
        super.onDestroy()
    }
}

/** A feature that asks its screen to close. */
interface ClosingFeature {
    fun closes(): Observable<Unit>
}

/** One-off events of a feature, heard by a screen while it exists. */
class SideEffects<E : Any> {
    private val subject = io.reactivex.rxjava3.subjects.PublishSubject.create<E>()

    fun emit(effect: E) {
        subject.onNext(effect)
    }

    fun bind(fragment: androidx.fragment.app.Fragment, handler: (E) -> Unit) {
        val disposable = subject.observeOn(AndroidSchedulers.mainThread()).subscribe(handler)
        fragment.lifecycle.addObserver(object : androidx.lifecycle.DefaultLifecycleObserver {
            override fun onDestroy(owner: androidx.lifecycle.LifecycleOwner) {
                disposable.dispose()
            }
        })
    }
}
