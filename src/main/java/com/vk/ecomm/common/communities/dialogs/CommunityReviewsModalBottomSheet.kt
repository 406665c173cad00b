/*
 * Shows a bottom sheet with an optional title, an optional description, an image and an OK button
 * that closes the sheet. Builder.create inflates the layout and sets it as the content view. It
 * then packs the four values into a Parcelable, stores it in an arguments Bundle under the class's
 * qualified name and attaches that Bundle to a new sheet. onCreateDialog reads the same key back
 * and fills the views found in the built dialog, so the values only reach the views when the sheet
 * comes from Builder.create.
 */
package com.vk.ecomm.common.communities.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.core.extensions.setOnClick
import com.vk.extensions.setVisible
import xsna.R

internal class CommunityReviewsModalBottomSheet : ModalBottomSheet() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The key must match the one written in Builder.create; if the arguments or the key are
        // missing, args is null, the title and description are hidden, and the image and button
        // text stay as the layout defines them.
        val args = getArguments()?.getParcelable<CommunityReviewsModalDialogArguments?>(
            CommunityReviewsModalDialogArguments::class.qualifiedName
        )

        dialog.findViewById<TextView>(R.id.title)!!.apply {
            text = args?.title
            // Only a null text hides the view; an empty string still leaves it visible.
            setVisible(args?.title != null)
        }

        dialog.findViewById<TextView>(R.id.description)!!.apply {
            text = args?.description
            setVisible(args?.description != null)
        }

        args?.let {
            dialog.findViewById<ImageView>(R.id.image)!!.setImageResource(it.imageRes)
        }

        // The button is looked up with a safe call, so a layout without ok_button skips this step;
        // every click dismisses the dialog.
        dialog.findViewById<TextView>(R.id.ok_button)?.let { okButton ->
            args?.let { okButton.setText(it.buttonTextRes) }
            okButton.setOnClick(DismissDialogAction(dialog))
        }

        return dialog
    }

    /**
     * Fields are written and read in the same order (title, description, imageRes, buttonTextRes);
     * changing the order on one side only would put values into the wrong fields.
     */
    private class CommunityReviewsModalDialogArguments(
        val title: String?,
        val description: String?,
        val imageRes: Int,
        @StringRes val buttonTextRes: Int,
    ) : Parcelable {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(title)
            dest.writeString(description)
            dest.writeInt(imageRes)
            dest.writeInt(buttonTextRes)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CommunityReviewsModalDialogArguments> =
                object : Parcelable.Creator<CommunityReviewsModalDialogArguments> {
                    override fun createFromParcel(parcel: Parcel): CommunityReviewsModalDialogArguments {
                        return CommunityReviewsModalDialogArguments(
                            title = parcel.readString(),
                            description = parcel.readString(),
                            imageRes = parcel.readInt(),
                            buttonTextRes = parcel.readInt(),
                        )
                    }

                    override fun newArray(size: Int): Array<CommunityReviewsModalDialogArguments?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    /**
     * Holds the display values until create, which is the only place they are packed into
     * arguments.
     */
    internal class Builder(
        private val title: String?,
        private val description: String?,
        @DrawableRes private val imageRes: Int,
        @StringRes private val buttonTextRes: Int,
        ctx: Context,
    ) : ModalBottomSheet.Builder(ctx) {
        @SuppressLint("InflateParams")
        override fun create(): ModalBottomSheet {
            // The layout is inflated with no parent, which is why the InflateParams lint warning
            // is suppressed.
            val view = LayoutInflater.from(context)
                .inflate(R.layout.community_reviews_modal, null, false)

            val args = CommunityReviewsModalDialogArguments(
                title = title,
                description = description,
                imageRes = imageRes,
                buttonTextRes = buttonTextRes,
            )

            val args2 = Bundle().also {
                it.putParcelable(CommunityReviewsModalDialogArguments::class.qualifiedName, args)
            }

            // The content view is set on the builder before the sheet instance is created.
            setContentView(view)

            return CommunityReviewsModalBottomSheet().also {
                it.setArguments(args2)
            }
        }
    }
}
