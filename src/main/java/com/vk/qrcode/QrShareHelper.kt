/*
 * Generates a QR code bitmap of the link with a logo, then shows it in a dialog titled by titleRes
 * with the link as its message. The dialog's button opens a chooser of apps that take plain text
 * and hands them the link.
 */
package com.vk.qrcode

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.vk.log.L
import profile.R
import xsna.QrCodeGenerator

/** A link to share: its QR code in a dialog, whose button hands the link to the apps that send text. */
object QrShareHelper {
    fun showShare(context: Context, link: String, titleRes: Int) {
        // The dialog opens only after the generator delivers a bitmap. A generation error is only
        // logged, so the user then sees nothing.
        QrCodeGenerator.builder()
            .setContext(context)
            .setData(link)
            .setLogoEnabled(true)
            .build()
            .subscribe({ bitmap ->
                AlertDialog.Builder(context)
                    .setTitle(titleRes)
                    .setMessage(link)
                    .setView(ImageView(context).apply { setImageBitmap(bitmap) })
                    .setPositiveButton(R.string.qr_share_send) { _, _ ->
                        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)
                        context.startActivity(Intent.createChooser(send, context.getString(titleRes)))
                    }
                    .show()
            }, L::error)
    }
}
