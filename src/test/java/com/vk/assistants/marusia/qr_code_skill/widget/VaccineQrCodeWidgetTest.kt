/*
 * Places the widget through Robolectric's shadow widget manager and checks what it shows in three
 * cases: a stored code, no code, and a code too long to render. The stored value lives in the
 * "marusia_vaccine_pref" preferences under "vk_esia_vaccine_value_key", and each test writes it
 * before placing the widget. Each test reads the widget only through the view the shadow manager
 * inflates, polling it until rendering finishes. The QR image is decoded back with ZXing, so the
 * check covers the encoded text and not just visibility.
 */
package com.vk.assistants.marusia.qr_code_skill.widget

import android.appwidget.AppWidgetManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.vk.core.preference.Preference
import com.vk.im.R
import com.vk.im.ui.fragments.ChatFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import xsna.MarusiaBot

/**
 * The assistant's home-screen widget, placed as the launcher places it (the manifest's provider,
 * updated by the widget manager): it shows the stored vaccination code as a QR code, or the
 * placeholder, and a tap opens the assistant bot's chat.
 */
@RunWith(RobolectricTestRunner::class)
class VaccineQrCodeWidgetTest {
    /**
     * A getter, so the application is looked up at each use rather than once.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = Preference.getPreferences("marusia_vaccine_pref")

    @After
    fun tearDown() {
        // commit() writes synchronously, so the stored code is gone before the next test places
        // its widget.
        prefs.edit().clear().commit()
    }

    /**
     * Returns the inflated widget once it shows either the placeholder title or the QR image. It
     * idles the main looper and retries every 20 ms for up to 10 s, then fails with an
     * AssertionError.
     */
    private fun placeWidget(): View {
        val manager = shadowOf(AppWidgetManager.getInstance(app))
        val id = manager.createWidget(VaccineQrCodeWidget::class.java, R.layout.vaccine_qr_code_widget)
        // The code is rendered off the main thread and handed back to it.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            // Runs tasks posted to the main thread, including the rendered result handed back from
            // the background.
            shadowOf(Looper.getMainLooper()).idle()
            val view = manager.getViewFor(id)
            val placeholder = view.findViewById<View>(R.id.placeholderTitle).visibility == View.VISIBLE
            // The layout shows neither until the widget has been updated.
            if (placeholder || view.findViewById<View>(R.id.qrCodeImage).visibility == View.VISIBLE) {
                return view
            }
            // Gives the rendering thread real time to progress between looper idles.
            Thread.sleep(20)
        }
        throw AssertionError("The widget showed nothing")
    }

    /**
     * Copies the bitmap's ARGB pixels into a luminance source, binarizes it and runs the QR
     * reader. The reader throws if no code is found, so an unreadable image fails the test rather
     * than returning text.
     */
    private fun decode(bitmap: Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

    @Test
    fun showsTheStoredCodeAndOpensTheBotChat() {
        // commit() so the value is stored before the widget's first update reads it.
        prefs.edit().putString("vk_esia_vaccine_value_key", "https://example.org/cert/42").commit()
        val view = placeWidget()

        val image = view.findViewById<ImageView>(R.id.qrCodeImage)
        assertEquals(View.VISIBLE, image.visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.placeholderTitle).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.placeholderButton).visibility)
        assertEquals("https://example.org/cert/42", decode((image.drawable as BitmapDrawable).bitmap))

        // A tap on the root starts an activity that names ChatFragment in "fragment_class" and
        // carries the fragment's arguments as a Bundle extra.
        view.findViewById<View>(R.id.widgetRoot).performClick()
        val started = shadowOf(app).nextStartedActivity
        assertNotNull(started)
        assertEquals(ChatFragment::class.java.name, started.getStringExtra("fragment_class"))
        // The arguments are found as the only Bundle-valued extra, whatever key it has; single()
        // fails if there are none or several.
        val args = started.extras!!.keySet().map { started.extras!!.get(it) }.filterIsInstance<Bundle>().single()
        assertEquals(MarusiaBot.getPeerId(), args.getInt("dialog_id"))
        assertEquals("vk_qr_vaccination", org.json.JSONObject(args.getString("event_json")!!).getString("event_name"))
        assertEquals("vaccine_qr_code_app_widget", args.getString("ref"))
    }

    @Test
    fun showsThePlaceholderWithoutAStoredCode() {
        // Nothing is written to the preferences, so the widget has no code and must fall back to
        // the placeholder.
        val view = placeWidget()

        assertEquals(View.GONE, view.findViewById<View>(R.id.qrCodeImage).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.placeholderTitle).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.placeholderSubtitle).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.placeholderButton).visibility)
    }

    @Test
    fun showsThePlaceholderWhenTheCodeCannotBeRendered() {
        // More than a QR code holds: rendering fails and the widget falls back.
        prefs.edit().putString("vk_esia_vaccine_value_key", "x".repeat(5000)).commit()
        val view = placeWidget()

        assertEquals(View.GONE, view.findViewById<View>(R.id.qrCodeImage).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.placeholderTitle).visibility)
    }
}
