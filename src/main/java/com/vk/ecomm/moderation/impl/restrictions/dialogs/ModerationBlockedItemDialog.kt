/*
 * Bottom sheet telling the user that a market item was blocked by moderation, showing its photo,
 * reason and description, and offering deletion or a support link. BlockedItemDialogBuilder
 * inflates the layout and packs the item data into an Args parcelable inside the arguments Bundle.
 * onCreateDialog unpacks that data, finds the views and wires the buttons. Deletion goes through a
 * confirmation dialog, then a marketDelete request: on success it posts MarketItemDeletedEvent and
 * closes the sheet, and on error it shows a toast. A pending request is disposed in onDestroy.
 */
package com.vk.ecomm.moderation.impl.restrictions.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.PointF
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.facebook.drawee.generic.RoundingParams
import com.vk.api.base.showErrorToast
import com.vk.api.generated.base.dto.BaseOkResponseDto
import com.vk.common.links.LaunchContext
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.core.ui.themes.ThemeHelper
import com.vk.core.util.Screen
import com.vk.core.view.ProgressButton
import com.vk.core.view.links.LinkedTextView
import com.vk.dto.common.id.UserId
import com.vk.dto.newsfeed.AwayLink
import com.vk.ecomm.common.dialogs.EcommDialogs
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.hierarchy
import com.vk.imageloader.view.load
import com.vk.imageloader.view.setEmptyImagePlaceholder
import com.vk.imageloader.view.setPlaceholderImage
import com.vk.core.util.ContextUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import xsna.ApiMethods
import xsna.LinkParserParams
import xsna.LinksBridge
import xsna.MarketApi
import xsna.MarketEvents
import xsna.MarketItemDeletedEvent
import xsna.R
import xsna.setLinkText

internal class ModerationBlockedItemDialog : ModalBottomSheet() {

    /**
     * Carries the item data through the arguments Bundle, so it is kept when the dialog is
     * recreated.
     */
    private class Args(
        val ownerId: UserId,
        val itemId: Long,
        val description: String?,
        val reason: String?,
        val supportUrl: String?,
        val photoUrl: String?,
    ) : Parcelable {
        /**
         * Reads the fields in exactly the order writeToParcel writes them, since swapping either
         * side would put strings into the wrong fields. ownerId must be present, or the non-null
         * assertion throws.
         */
        constructor(parcel: Parcel) : this(
            parcel.readParcelable(Args::class.java.classLoader)!!,
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun writeToParcel(p: Parcel, flag: Int) = with(p) {
            writeParcelable(ownerId, flag)
            writeLong(itemId)
            writeString(description)
            writeString(reason)
            writeString(supportUrl)
            writeString(photoUrl)
        }

        override fun describeContents(): Int = 0
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Args> {
                override fun createFromParcel(parcel: Parcel): Args = Args(parcel)

                override fun newArray(size: Int): Array<Args?> = arrayOfNulls(size)
            }
        }
    }

    companion object {
        private fun onConfirmClick(
            receiver: ModerationBlockedItemDialog,
            view: View
        ) = receiver.confirmDelete()

        private val ToastErrorHandler: (Throwable) -> Unit = ::showErrorToast

        /**
         * Opens the support URL, or an empty string when none was given, and then closes the
         * sheet.
         */
        private val onSupportClick: (ModerationBlockedItemDialog, View) -> Unit =
            { receiver, view ->
                LinksBridge.get().getLinkOpener().open(
                    receiver.requireContext(),
                    receiver.args.supportUrl.orEmpty(),
                    LaunchContext.create(),
                    null,
                    null
                )
                receiver.dismiss()
            }

        /**
         * Tapping any link in the reason or description only closes the sheet.
         */
        private val onLinkClick: (ModerationBlockedItemDialog, AwayLink) -> Unit =
            { receiver, link ->
                receiver.dismiss()
            }
    }

    private val api = MarketApi.create()
    private var requestDisposable: Disposable? = null
    private lateinit var submitButton: ProgressButton
    private lateinit var deleteButton: AppCompatTextView
    private lateinit var args: Args
    /**
     * -1 and -2 are the platform's MATCH_PARENT and WRAP_CONTENT, so the content fills the width
     * and wraps its height.
     */
    private var layoutParams = FrameLayout.LayoutParams(-1, -2)

    private fun loadImage(image: VKImageView) {
        val context = requireContext()
        // The same background drawable is tinted two ways, once for the placeholder and once for
        // the empty-image placeholder.
        val placeholder = ContextUtils.getDrawableCompat(context, R.drawable.placeholder_background)?.apply {
            setTint(ThemeHelper.resolveColor(R.attr.icon_outline_secondary))
        }
        val errorPlaceholder = ContextUtils.getDrawableCompat(context, R.drawable.placeholder_background)?.apply {
            setTint(ThemeHelper.resolveColor(R.attr.icon_secondary))
        }
        image.setPlaceholderImage(placeholder)
        image.setEmptyImagePlaceholder(errorPlaceholder)

        val hierarchy = image.hierarchy
        // A focus point of 0.5 across and 0 down keeps the top center of the photo when it is
        // cropped.
        hierarchy.setActualImageFocusPoint(PointF(0.5f, 0.0f))
        hierarchy.setRoundingParams(RoundingParams().setCornersRadius(Screen.dpFloat(8f)))

        image.load(args.photoUrl)
    }

    private fun bindText(textView: LinkedTextView, text: String?) {
        // Both the reason and the description go through the link parser, which routes link taps
        // to onLinkClick.
        val linkParser = LinksBridge.get().getLinkParser().parse(
            text, LinkParserParams(
                112,
                personalizeClickLink = { link -> onLinkClick(this, link) }
            )
        )
        textView.setLinkText(linkParser)
    }

    fun getContentLayoutParams(): FrameLayout.LayoutParams = layoutParams

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The key is the simple name of Args, the same key BlockedItemDialogBuilder stores under,
        // and the cast relies on that builder having created this dialog.
        args = requireArguments().getParcelable<Parcelable>(Args::class.simpleName) as Args
        submitButton = dialog.findViewById(R.id.submit)
        submitButton.setOnClickListener { onConfirmClick(this, it) }
        // Starts in the normal state; deleteItem switches it to loading once the request is
        // subscribed.
        submitButton.setLoading(false)

        deleteButton = dialog.findViewById(R.id.support)
        // Although the field is named deleteButton, it is the R.id.support view and handles
        // support clicks.
        deleteButton.setOnClickListener { onSupportClick(this, it) }

        val image = dialog.findViewById<VKImageView>(R.id.image)
        loadImage(image)

        val descriptionTextView = dialog.findViewById<LinkedTextView>(R.id.description)
        val reasonTextView = dialog.findViewById<LinkedTextView>(R.id.reason)

        bindText(reasonTextView, args.reason)
        bindText(descriptionTextView, args.description)
        return dialog
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing drops a delete request that is still in flight, so its callbacks do not run
        // against a destroyed dialog.
        requestDisposable?.dispose()
    }

    private fun confirmDelete() {
        // Nothing is sent until the user confirms, because deleteItem is passed in as the confirm
        // callback.
        EcommDialogs.showDeleteConfirmation(requireContext(), false, ::deleteItem)
    }

    private fun deleteItem() {
        val ownerId = args.ownerId
        // The API call takes an Int id, while the event posted below still carries the original
        // Long.
        val itemId = args.itemId.toInt()
        requestDisposable = ApiMethods.toRequest(api.marketDelete(ownerId, itemId))
            .toUiObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { submitButton.setLoading(true) }
            .subscribe(
                { _: BaseOkResponseDto ->
                    MarketEvents.get().getBus().post(
                        MarketItemDeletedEvent(
                            args.itemId,
                            args.ownerId,
                            false
                        )
                    )
                    dismiss()
                },
                ToastErrorHandler
            )
    }

    internal class BlockedItemDialogBuilder(
        private val ownerId: UserId,
        private val itemId: Long,
        private val description: String?,
        private val reason: String?,
        private val supportUrl: String?,
        private val photoUrl: String?,
        context: Context
    ) : ModalBottomSheet.Builder(context) {
        /**
         * Inflates the blocked-item layout as the sheet content, then creates the dialog with its
         * data packed into Args under the key that onCreateDialog reads.
         */
        override fun create(): ModalBottomSheet {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.moderation_blocked_item_dialog, null, false)
            setContentView(view)

            return ModerationBlockedItemDialog().apply {
                arguments = Bundle().apply {
                    putParcelable(Args::class.simpleName, Args(
                        ownerId,
                        itemId,
                        description,
                        reason,
                        supportUrl,
                        photoUrl,
                    ))
                }
            }
        }
    }
}
