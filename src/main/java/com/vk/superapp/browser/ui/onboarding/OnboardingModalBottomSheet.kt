/*
 * Runs a multi-step onboarding flow inside a modal bottom sheet. SheetBuilder inflates the layout,
 * configures the sheet and hands the parcelled step list and the listener to a new instance.
 * onCreateDialog then wires a pager that cannot be swiped, a tab indicator and two buttons.
 * showCurrentStep is the one place that moves the pager, updates the captions or ends the flow.
 * The shared finished flag decides whether the listener hears onConfirm or onFinish instead of
 * onDismiss. Any configuration change closes the sheet.
 */
package com.vk.superapp.browser.ui.onboarding

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.vk.extensions.onClick
import com.vk.core.extensions.setMargins
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import common.ContextUtils
import common.SheetConfigurator
import com.vk.superapp.R

class OnboardingModalBottomSheet : ModalBottomSheet() {

    private val argumentsLazy = lazy {
        // The key is the class's qualified name, the same key SheetBuilder.build uses. With no
        // arguments the list is empty, so the first showCurrentStep finds 0 >= 0 and finishes at
        // once.
        arguments?.getParcelable<OnboardingModalArguments>(OnboardingModalArguments::class.qualifiedName) ?: OnboardingModalArguments(emptyList())
    }

    // The last step gets its own positive button text, all steps share the negative one.
    private val stepsLazy = lazy {
        // Any captions the caller passed are overwritten here. With three steps, only index 2 gets
        // the last-step caption, and a single step gets it straight away. Being lazy, this first
        // runs inside onCreateDialog, so getString reads resources while the fragment has a
        // context.
        modalArguments.steps.let { steps ->
            steps.mapIndexed { index, it ->
                if (index == steps.size - 1) {
                    it.copy(
                        positiveButtonText = getString(R.string.onboarding_last_positive_button),
                        negativeButtonText = getString(R.string.onboarding_negative_button),
                    )
                } else {
                    it.copy(
                        positiveButtonText = getString(R.string.onboarding_positive_button),
                        negativeButtonText = getString(R.string.onboarding_negative_button),
                    )
                }
            }
        }
    }

    private val modalArguments by argumentsLazy
    private val steps by stepsLazy

    private val adapter = OnboardingAdapter()
    private var pager: ViewPager2? = null
    private var tabLayout: TabLayout? = null
    /**
     * Index of the shown step. It may reach steps.size, and showCurrentStep treats that as
     * completion.
     */
    private var currentPosition = 0
    private var positiveButton: TextView? = null
    private var negativeButton: TextView? = null
    private var listener: OnboardingListener? = null

    /**
     * Set before every deliberate close, so that onDismiss does not also report a plain dismissal.
     */
    private var finished = false

    /**
     * onConfirm gets the index of the step where the negative button was pressed. onFinish follows
     * the positive button on the last step. onDismiss covers every other close.
     */
    interface OnboardingListener {
        fun onConfirm(returnItem: Int)
        fun onFinish()
        fun onDismiss()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // finished is still false here, so the listener receives onDismiss.
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        tabLayout = dialog.findViewById(R.id.onboarding_tabs)
        pager = dialog.findViewById<ViewPager2>(R.id.onboarding_pager).also {
            it.adapter = adapter
            // Keeps neighbouring pages built. With input disabled, a swipe cannot move the page
            // out of step with currentPosition.
            it.offscreenPageLimit = 2
            adapter.setItems(steps)
            it.isUserInputEnabled = false
        }

        // The mediator creates one tab per adapter item and keeps tab selection and page in sync.
        // Its empty tab lambda leaves the tabs without text, so they act only as an indicator.
        tabLayout?.let {
            pager?.let { pagerInstance ->
                com.google.android.material.tabs.TabLayoutMediator(
                    it, pagerInstance
                ) { _, _ ->
                }
            }?.attach()
        }

        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Tapping a tab jumps the flow to that step. When showCurrentStep moves the pager
                // itself, this fires again with the same position and re-applies the same step.
                currentPosition = tabLayout?.selectedTabPosition ?: 0
                showCurrentStep()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

        })

        // A single step gets no indicator.
        tabLayout?.isVisible = steps.size > 1

        positiveButton = dialog.findViewById<TextView>(R.id.onboarding_positive_button).also {
            it.onClick {
                // Going past the last index is how the flow ends. With three steps, pressing on
                // index 2 makes 3, and showCurrentStep then calls onFinish.
                currentPosition++
                showCurrentStep()
            }
        }

        negativeButton = dialog.findViewById<TextView>(R.id.onboarding_negative_button).also {
            it.onClick {
                // Set first so that the dismissal below reports only onConfirm.
                finished = true

                listener?.onConfirm(currentPosition)

                dialog.dismiss()
            }
        }

        // Shows step 0 with its captions, or finishes straight away for an empty list.
        showCurrentStep()

        return dialog
    }

    /**
     * Runs for every way the sheet closes, including dismiss() from showCurrentStep and the
     * configuration change.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        if (!finished) {
            listener?.onDismiss()
        }
    }

    /**
     * Either renders steps[currentPosition] and scrolls the pager to it, or, past the end, marks
     * the flow finished, notifies onFinish and closes the sheet.
     */
    private fun showCurrentStep() {
        if (currentPosition >= steps.size) {
            finished = true
            listener?.onFinish()
            dismiss()
            return
        }

        steps[currentPosition].let {
            pager?.setCurrentItem(currentPosition, true)
            positiveButton?.text = it.positiveButtonText
            negativeButton?.text = it.negativeButtonText
        }
    }

    class OnboardingModalArguments(val steps: List<OnboardingStep>) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The format is the count followed by each step in order, which is exactly what
            // createFromParcel reads back.
            parcel.writeInt(steps.size)
            steps.forEach {
                it.writeToParcel(parcel, flags)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<OnboardingModalArguments> {
            override fun createFromParcel(parcel: Parcel): OnboardingModalArguments {
                return OnboardingModalArguments(
                    ArrayList<OnboardingStep>().apply {
                        val size = parcel.readInt()
                        repeat(size) {
                            add(OnboardingStep.CREATOR.createFromParcel(parcel))
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<OnboardingModalArguments?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class OnboardingStep(
        val title: String,
        val subtitle: String,
        val positiveButtonText: String,
        val sourceMimeType: String,
        val negativeButtonText: String?,
        val url: String?,
        val blob: String?,
    ) : Parcelable {

        /**
         * Takes the text after the "base64," marker, or the whole string if the marker is absent,
         * then decodes it. Base64.decode throws on malformed input, and BitmapFactory returns null
         * for bytes that are not an image. Each instance, including copy() results, decodes at
         * most once.
         */
        val decodedBitmap by lazy {
            blob?.let {
                val base64 = it.substringAfter("base64,")
                val decodedBytes = Base64.decode(base64, Base64.DEFAULT)
                BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The write order must match the read order in createFromParcel. The first four fields
            // are read back with !!, so they must be non-null.
            parcel.writeString(title)
            parcel.writeString(subtitle)
            parcel.writeString(positiveButtonText)
            parcel.writeString(sourceMimeType)
            parcel.writeString(negativeButtonText)
            parcel.writeString(url)
            parcel.writeString(blob)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<OnboardingStep> {
            override fun createFromParcel(parcel: Parcel): OnboardingStep {
                return OnboardingStep(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<OnboardingStep?> {
                return arrayOfNulls(size)
            }
        }
    }

    class SheetBuilder(
        private val arguments: OnboardingModalArguments,
        context: Context,
        private val listener: OnboardingListener?,
    ) : ModalBottomSheet.Builder(context) {
        /**
         * Tints the sheet background with the theme's background_content colour. If the drawable
         * cannot be obtained, the builder's existing background stays.
         */
        private fun applyBackground(builder: ModalBottomSheet.Builder, context: Context): ModalBottomSheet.Builder {
            val colorOnSurface = ContextUtils.resolveColor(
                context,
                R.attr.background_content
            )
            val backgroundDrawable = ContextUtils.getTintedDrawable(
                context,
                R.drawable.onboarding_sheet_background,
                colorOnSurface
            )

            if (backgroundDrawable != null) {
                builder.setBackground(backgroundDrawable)
            }
            return builder
        }

        override fun build(): ModalBottomSheet {
            val inflater = LayoutInflater.from(context)
            // Inflated without a parent, since the sheet attaches it as its custom view.
            val view = inflater.inflate(R.layout.onboarding_sheet, null, false)

            val args = Bundle().apply {
                putParcelable(OnboardingModalArguments::class.qualifiedName, arguments)
            }

            // Both calls configure this same builder, which build() then passes to the new sheet
            // as params, so they must come before it.
            applyBackground(this, context)

            configureSheet(this, view)

            return OnboardingModalBottomSheet().also {
                it.arguments = args
                it.params = this
                it.listener = listener
            }
        }

        private fun configureSheet(builder: ModalBottomSheet.Builder, contentView: View): ModalBottomSheet.Builder {
            // No toolbar or handle, full width, no padding, opened expanded, and no dismissal by
            // touching outside.
            return builder.setCustomView(contentView)
                .hideToolbar()
                .setHandleVisible(false)
                .setFullWidth(true)
                .setDismissOnTouchOutside(false)
                .setHorizontalPadding(0)
                .setVerticalPadding(0)
                .setExpanded(true)
                .setViewProvider(com.vk.core.ui.bottomsheet.internal.ViewProvider(contentView))
                .setConfigurator(SwipeAllowingConfigurator())
                .setOnContentViewCreated {
                    // Clears any margins on the created content view so the layout fills the sheet
                    // edge to edge.
                    it.setMargins(0, 0, 0, 0)
                }
        }

        class SwipeAllowingConfigurator : SheetConfigurator {
            override fun configure(interactor: ModalBottomSheet) {
                // The callback returns true for every slide event. What that result permits is
                // decided by ModalBottomSheet.
                interactor.setSlideCallback { _, _ ->
                    true
                }
            }
        }

    }
}
