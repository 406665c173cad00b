/*
 * Subclasses DialogFragment from inside the androidx.fragment.app package, which lets it override
 * the package-level perform* lifecycle hooks and use fields such as mView, mChildFragmentManager,
 * mCalled and mShownByMe. View creation, resume and pause are routed through the internal helpers
 * createView, resume and pause. Resume and pause repeat the framework's own sequence of child
 * dispatch, state change, super-call check and lifecycle event. Every show variant commits while
 * allowing state loss.
 */
package androidx.fragment.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle

open class HackSupportFragment : DialogFragment() {
    override fun performCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?) {
        mView = createView(inflater, group, bundle)
    }

    internal fun createView(
            inflater: LayoutInflater,
            group: ViewGroup?,
            bundle: Bundle?
    ): View? {
        // super.performCreateView fills mView itself, so returning mView hands the created view
        // back to performCreateView, which stores it again.
        super.performCreateView(inflater, group, bundle)
        return mView
    }

    override fun performResume() {
        // Pending child transactions are flushed before this fragment's onResume runs; children
        // are resumed only after it.
        if (mChildFragmentManager != null) {
            mChildFragmentManager.noteStateNotSaved()
            mChildFragmentManager.execPendingActions()
        }
        mState = 4
        // mCalled is cleared so that the check below can tell whether onResume reached the base
        // implementation, which sets it back to true.
        mCalled = false
        resume()
        if (!mCalled) {
            throw SuperNotCalledException("Fragment " + this + " did not call through to super.onResume()")
        }
        if (mChildFragmentManager != null) {
            mChildFragmentManager.dispatchResume()
            mChildFragmentManager.execPendingActions()
        }
        // ON_RESUME is sent last, after the children have resumed.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    internal fun resume() {
        onResume()
    }

    override fun performPause() {
        // Pause runs in the reverse order: the ON_PAUSE event first, then the children, then this
        // fragment's own onPause.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        if (mChildFragmentManager != null) {
            mChildFragmentManager.dispatchPause()
        }
        mState = 3
        mCalled = false
        pause()
        if (!mCalled) {
            throw SuperNotCalledException("Fragment " + this + " did not call through to super.onPause()")
        }
    }

    internal fun pause() {
        onPause()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        mDismissed = false
        mShownByMe = true
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        // A commit that allows state loss does not fail after the host state has been saved, but
        // the addition may then be lost on restore.
        transaction.commitAllowingStateLoss()
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        mDismissed = false
        mShownByMe = true
        transaction.add(this, tag)
        // Unlike the other two show variants, this one also clears mViewDestroyed and returns the
        // commit id stored in mBackStackId.
        mViewDestroyed = false
        mBackStackId = transaction.commitAllowingStateLoss()
        return mBackStackId
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        mDismissed = false
        mShownByMe = true
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        // The transaction is committed synchronously rather than scheduled.
        transaction.commitNowAllowingStateLoss()
    }
}
