package xsna

import android.content.Context
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.vk.api.base.ApiRequest
import com.vk.callerid.data.pojo.GoodType
import com.vk.callerid.data.pojo.Organization
import com.vk.callerid.provider.MultiProcessPreferencesProvider
import com.vk.log.L
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * The caller ID's host: the app sets [instance] to what it gives the caller ID (whether calls may
 * be watched, the notification and overlay of the lookup service, the tracker) and it logs what
 * the caller ID does.
 */
interface Logger2 {
    /** Whether the phone state receiver may act at all. */
    fun isReceiverAllowed(): Boolean

    /** Whether calls from the user's own contacts are left alone. */
    fun isContactCheckEnabled(): Boolean

    fun createServiceComponents(): CallerIdServiceComponents

    /** Null when calls are not tracked. */
    fun createTracker(): CallerIdTracker?

    fun log(message: String)

    companion object {
        @JvmStatic
        lateinit var instance: Logger2
    }
}

/** What the lookup service shows: its notifications and its overlay's view. */
interface CallerIdServiceComponents {
    fun getNotifier(): CallerIdNotifier

    fun getNotificationConfig(): CallerIdNotificationConfig

    /** The view the overlay shows during a call. */
    fun getView(): View
}

/** Tells the user about a call and about the organization found for it. */
interface CallerIdNotifier {
    fun onRinging(number: String)

    fun onOffhook(number: String)

    fun onIdle(number: String)

    fun showOrganization(organization: Organization)

    fun onError(e: Throwable)
}

/** The foreground notification of the lookup service. */
interface CallerIdNotificationConfig {
    fun getChannelId(): String

    fun getChannelName(): String

    fun getTitle(): String

    fun getText(): String

    fun getSmallIcon(): Int
}

/** Counts what happens to calls and to the lookup service. */
interface CallerIdTracker {
    fun onRinging(number: String)

    fun onOffhook(number: String)

    fun onIdle(number: String)

    fun onReport(number: String, contactExists: Boolean)

    fun onServiceStarted()

    fun onServiceStopped()
}

/**
 * The caller ID's settings, kept by MultiProcessPreferencesProvider so the phone state receiver
 * and the app's process see the same values.
 */
class CallerIdSettings(context: Context) {
    private val reader = MultiProcessPreferencesProvider.newReader(context)

    fun isCallerIdEnabled(): Boolean = reader.getBoolean2(KEY_ENABLED, false)

    /** The overlay may be shown while the caller ID is on. */
    fun isOverlayAllowed(): Boolean = isCallerIdEnabled()

    fun setOverlayVisible(isVisible: Boolean) {
        reader.newEditor().putBoolean(KEY_OVERLAY_VISIBLE, isVisible).apply2()
    }

    companion object {
        const val KEY_ENABLED = "caller_id_enabled"
        const val KEY_OVERLAY_VISIBLE = "caller_id_overlay_visible"
    }
}

/**
 * Brings a phone number to the form the organizations are stored under: digits only, with the
 * leading + kept; "+7 (900) 123-45-67" gives "+79001234567".
 */
class PhoneNumberFormatter {
    fun format(number: String): String {
        val trimmed = number.trim()
        val digits = trimmed.filter { it.isDigit() }
        return if (trimmed.startsWith("+")) "+$digits" else digits
    }
}

/** Hears the result of a lookup. */
interface OrganizationCallback {
    fun onSuccess(organization: Organization)

    fun onFailure(e: Throwable)
}

/**
 * Looks the phone's organization up in CallerIdContentProvider on a background thread and hands
 * the result to [callback] on the main thread; a phone with no organization fails with
 * NoSuchElementException. After [cancel] the callback hears nothing.
 */
class LookupTask(context: Context, phone: String, private val callback: OrganizationCallback) {
    @Volatile
    private var cancelled = false
    private val main = Handler(Looper.getMainLooper())
    private val future: Future<*>

    init {
        val app = context.applicationContext
        future = EXECUTOR.submit {
            val result = runCatching { find(app, phone) }
            main.post {
                if (!cancelled) {
                    result.fold(callback::onSuccess, callback::onFailure)
                }
            }
        }
    }

    fun cancel() {
        cancelled = true
        future.cancel(true)
    }

    private fun find(context: Context, phone: String): Organization {
        val uri = Uri.parse("content://${context.packageName}.com.vk.callerid.provider/organizations")
            .buildUpon().appendPath(phone).build()
        val cursor = context.contentResolver.query(uri, null, null, null, null)
            ?: throw IllegalStateException("No caller ID provider")
        return cursor.use { c ->
            if (!c.moveToFirst()) throw NoSuchElementException("No organization for $phone")
            Organization(
                c.getString(c.getColumnIndexOrThrow("name")),
                c.getString(c.getColumnIndexOrThrow("phone")),
                c.getInt(c.getColumnIndexOrThrow("category_id")),
                c.getString(c.getColumnIndexOrThrow("category_name")),
                c.getString(c.getColumnIndexOrThrow("good_type"))?.let { GoodType.valueOf(it) } ?: GoodType.NEUTRAL,
            )
        }
    }

    private companion object {
        val EXECUTOR = Executors.newSingleThreadExecutor { r -> Thread(r, "callerid-lookup").apply { isDaemon = true } }
    }
}

/** Shows [view] over other apps while a call lasts. */
class OverlayView(private val view: View, context: Context) {
    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    fun show() {
        if (view.parent != null) return
        @Suppress("DEPRECATION")
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT,
        ).apply { gravity = Gravity.TOP }
        windowManager.addView(view, params)
    }

    fun hide() {
        if (view.parent != null) windowManager.removeView(view)
    }
}

/**
 * Tells the server how a call from an unknown number went (its length, and whether the number is
 * one of the user's contacts), so the number's rating can be kept.
 */
class CallReporter {
    fun report(context: Context, number: String, duration: Int, contactExists: Boolean) {
        ApiRequest<Any>("callerId.reportCall")
            .param("phone", number)
            .param("duration", duration)
            .param("is_contact", contactExists)
            .toObservable()
            .subscribe({}, { L.e("CallReporter", it) })
    }
}
