/*
 * A text button that starts clip recording. It styles itself during construction and sends each
 * click to the attached presenter. The nested CameraPresenter first asks the feature check whether
 * the host context is blocked. If it is not, it runs the optional click callback and then asks the
 * host to launch the camera with the sound flag and a user id. The user id is passed only when
 * settings enable it. pause, resume and release do nothing.
 */
package com.vk.clips.viewer.impl.feed.view.list.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import com.vk.extensions.setClickListener
import com.vk.core.util.Screen
import com.vk.typography.FontFamily
import com.vk.typography.applyFont
import xsna.ClipCameraHost
import xsna.ClipFeedCameraContract
import xsna.ClipFeedCameraPresenter
import com.vk.im.R
import xsna.ServiceLocator

/**
 * View с кнопкой записи клипа
 */
class ClipFeedCameraView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle), ClipFeedCameraContract {
    /**
     * Null until assigned from outside; the safe call in the click listener means clicks before
     * assignment are ignored.
     */
    override var presenter: ClipFeedCameraPresenter? = null

    override val view: View
        get() = this@ClipFeedCameraView

    override val viewContext: Context
        get() = context

    init {
        // Runs during construction, so every instance from any of the JvmOverloads constructors is
        // styled before it is first laid out.
        setUpAppearance()
        setClickListener {
            presenter?.openCamera()
        }
    }

    /**
     * Настраиваем кнопку
     */
    fun setUpAppearance() = with(context) {
        // The start padding is 12dp and the end padding is 16dp; the current top and bottom
        // paddings are kept.
        val paddingStart = Screen.dp(12)
        val paddingEnd = Screen.dp(16)

        // Задаем горизонтальные отступы
        setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom)

        // Задаем шрифт
        includeFontPadding = false
        // The qualified receiver targets the view, because inside with(context) the implicit
        // receiver is the Context.
        this@ClipFeedCameraView.applyFont(FontFamily.MEDIUM, 14f)

        // Выравниваем текст по центру
        gravity = Gravity.CENTER

        // Задаем цвет текста и фон, добавляем текст и иконку
        setTextColor(context.getColor(R.color.clips_camera_button_content))
        setBackgroundResource(R.drawable.clips_camera_button_background)
        // Clears any background tint after the drawable is set, so the drawable is shown with its
        // own colors.
        setBackgroundTintList(null)
        setUpTextAndIcon(context)
    }

    /**
     * Добавляем к кнопке иконку и текст
     */
    private fun setUpTextAndIcon(context: Context) = with(context) {
        // setUpTextAndIcon only sets the label and then delegates the icon to setUpIcon.
        setText(resources.getString(R.string.clips_camera_button_label))
        setUpIcon(context)
    }

    /**
     * Добавляем к кнопке иконку камеры
     */
    private fun setUpIcon(context: Context) {
        val paddingStart = Screen.dp(6)
        val cameraIcon = AppCompatResources.getDrawable(context, R.drawable.clips_camera_icon)
        // The icon gets the same color resource as the text so both match; getDrawable may return
        // null, in which case no tint is applied and no icon is drawn.
        cameraIcon?.setTint(context.getColor(R.color.clips_camera_button_content))

        // Задаем отступы между текстом и иконкой и добавляем иконку
        compoundDrawablePadding = paddingStart
        // Places the icon on the left, sized to its intrinsic bounds, with a 6dp gap before the
        // text.
        setCompoundDrawablesWithIntrinsicBounds(cameraIcon, null, null, null)
    }

    override fun pause() {
        // не используется
    }

    override fun release() {
        // не используется
    }

    override fun resume() {
        // не используется
    }

    /**
     * Презентер управляющий логикой записи клипа
     */
    class CameraPresenter(
        private val view: ClipCameraHost?,
        private val withSound: Boolean
    ) : ClipFeedCameraPresenter {

        /**
         * Optional hook run on every openCamera call that passes the block check, before the
         * camera is launched.
         */
        private var onClickCallback: (() -> Unit)? = null

        override fun start() {
            // do nothing
        }

        /**
         * Задаем колбек при нажатии
         */
        fun setOnClickCallback(callback: () -> Unit) {
            onClickCallback = callback
        }

        /**
         * Открываем камеру
         */
        override fun openCamera() {
            // Evaluates to false when the host or its hostContext is null, so a missing context
            // never blocks by itself.
            val shouldBlockVisit = view?.hostContext?.let { context ->
                ServiceLocator.get().features().shouldBlock(context)
            } ?: false
            if (shouldBlockVisit) return

            // Fires only after the block check, so a blocked click neither notifies the callback
            // nor launches the camera.
            onClickCallback?.invoke()

            // Получаем userId
            val userId = ServiceLocator.get().userSession().userId()?.takeIf {
                ServiceLocator.get().settings().isEnabled()
            }

            // A null host makes this a no-op even though the callback above has already run.
            view?.launchCamera(withSound, userId)
        }

    }

}
