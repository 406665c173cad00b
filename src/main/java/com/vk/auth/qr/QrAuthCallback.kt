/*
 * Routes the web view's progress, error and back events to the owning fragment, so each state
 * change shows at most one of the error view and progress bar.
 */
package com.vk.auth.qr

import com.vk.core.extensions.hide
import com.vk.core.extensions.show
import qrweb.QrWebViewCallback

internal class QrAuthCallback(private val fragment: QrAuthFragment) : QrWebViewCallback {

    /**
     * Relies on the fragment's lateinit views being bound in onCreateView first.
     */
    override fun showProgress() {
        fragment.errorView.hide()
        fragment.progressBar.show()
    }

    // Hides both the error view and the progress bar.
    override fun hideContent() {
        fragment.errorView.hide()
        fragment.progressBar.hide()
    }

    override fun onError() {
        fragment.errorView.show()
        fragment.progressBar.hide()
    }

    override fun onBackRequested() {
        fragment.closeScreen()
    }

}
