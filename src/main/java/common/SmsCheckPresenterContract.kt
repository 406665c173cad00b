package common

import android.content.Intent

/**
 * What the code screen asks of its presenter.
 */
interface SmsCheckPresenterContract {
    fun attachView(view: SmsCheckView)

    fun detachView()

    /** Asks for a new code; forced when the user asked for it. */
    fun resendCode(forced: Boolean)

    fun useCode(code: String?)

    /** True when the presenter took the result. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    fun onDestroy()
}
