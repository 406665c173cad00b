/*
 * Shows one service-rating benefit in a modal bottom sheet. SheetBuilder inflates the content
 * layout and puts the parcelable arguments into a Bundle keyed by their class's qualified name. It
 * returns a new sheet carrying that Bundle. onCreateDialog reads the arguments back under the same
 * key and fills the image, texts, archived icon and optional action button. The Bundle can outlive
 * the sheet instance, so the argument fields must be read from the Parcel in the same order
 * writeToParcel writes them.
 */
package com.vk.ecomm.common.communities.servicerating.presentation.benefits

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.vk.common.links.LaunchContext
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.core.ui.themes.ThemeUtils
import com.vk.core.extensions.setOnClick
import com.vk.extensions.setVisible
import com.vk.imageloader.view.VKImageView
import com.vk.core.util.Screen
import com.vk.im.R
import xsna.LinksBridge

internal class CommunityServiceRatingBenefitBottomSheet : ModalBottomSheet() {
    /**
     * Only buttonText and buttonLink may be null. Every other string is required, because the
     * Parcel constructor asserts them non-null.
     */
    internal data class CommunityServiceRatingModalDialogArguments(
        val slug: String,
        val title: String,
        val description: String,
        val imageLight: String,
        val imageDark: String,
        val buttonText: String?,
        val buttonLink: String?,
        val requiredRating: String,
        val isArchived: Boolean
    ) : Parcelable {
        /**
         * Reads values in exactly the order writeToParcel writes them. A required field that was
         * written as null makes the !! throw a NullPointerException.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            parcel.readString()!!,
            parcel.readInt() != 0,
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(slug)
            parcel.writeString(title)
            parcel.writeString(description)
            parcel.writeString(imageLight)
            parcel.writeString(imageDark)
            parcel.writeString(buttonText)
            parcel.writeString(buttonLink)
            parcel.writeString(requiredRating)
            // Parcel has no Boolean writer used here, so the flag is stored as 1 or 0. It is read
            // back as true for any nonzero int.
            parcel.writeInt(if (isArchived) 1 else 0)
        }

        override fun describeContents(): Int = 0

        /**
         * The companion must be named CREATOR so the Android Parcelable machinery can rebuild
         * instances, for example when the arguments Bundle is restored.
         */
        companion object CREATOR : Parcelable.Creator<CommunityServiceRatingModalDialogArguments> {
            override fun createFromParcel(parcel: Parcel): CommunityServiceRatingModalDialogArguments =
                CommunityServiceRatingModalDialogArguments(parcel)

            override fun newArray(size: Int): Array<CommunityServiceRatingModalDialogArguments?> = arrayOfNulls(size)
        }
    }

    class SheetBuilder(private val args: CommunityServiceRatingModalDialogArguments, context: Context) :
        ModalBottomSheet.Builder(context) {
        override fun create(): ModalBottomSheet {
            // The view is inflated with no parent and handed to setContentView. onCreateDialog
            // later finds its children by id in the dialog returned by super.
            val view: View = LayoutInflater.from(context).inflate(R.layout.benefit_bottom_sheet, null, false)
            val arguments: Bundle = Bundle()
            // This key must stay identical to the one used in onCreateDialog, or the sheet reads
            // null arguments and shows empty fields.
            arguments.putParcelable(CommunityServiceRatingModalDialogArguments::class.qualifiedName, args)

            setContentView(view)
            // Adds 14 dp of horizontal padding on both sides and no vertical padding.
            view.setPadding(Screen.dp(14), 0, Screen.dp(14), 0)

            return CommunityServiceRatingBenefitBottomSheet().apply {
                this.arguments = arguments
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)

        // This is null if the sheet was created without the Bundle. Each use below then falls back
        // through safe calls to null text, a hidden archived icon and a hidden button.
        val arguments: CommunityServiceRatingModalDialogArguments? =
            this.arguments?.getParcelable(CommunityServiceRatingModalDialogArguments::class.qualifiedName)

        val imageView: VKImageView = dialog.findViewById(R.id.benefit_image)

        dialog.findViewById<ImageView>(R.id.close_button).apply {
            setOnClickListener { dismiss() }
        }

        // Loads only the image variant that matches the current theme. Both URLs are kept in the
        // arguments so either variant can be chosen.
        if (ThemeUtils.isDarkTheme()) {
            imageView.load(arguments?.imageDark)
        } else {
            imageView.load(arguments?.imageLight)
        }

        dialog.findViewById<TextView>(R.id.required_rating).text = arguments?.requiredRating

        dialog.findViewById<ImageView>(R.id.archived_icon).setVisible(arguments?.isArchived ?: false)

        dialog.findViewById<TextView>(R.id.title).text = arguments?.title
        dialog.findViewById<TextView>(R.id.description).text = arguments?.description

        val actionButton: TextView = dialog.findViewById(R.id.action_button)

        // The button needs both a non-empty text and a non-empty link. For example, text "Open"
        // with a null link leaves the button hidden.
        val canArgsStuffButtonCanBeShown: Boolean = !arguments?.buttonText.isNullOrEmpty() && !arguments?.buttonLink.isNullOrEmpty()

        actionButton.apply {
            setVisible(canArgsStuffButtonCanBeShown)

            text = arguments?.buttonText
            // The sheet is dismissed before the link is opened. If buttonLink is null, a click
            // only dismisses.
            setOnClick {
                dismiss()
                arguments?.buttonLink?.let { link ->
                    LinksBridge.get().getLinkOpener().open(context, link, LaunchContext.create(), null, null)
                }
            }
        }

        return dialog
    }
}
