/*
 * Base class for attachments that also carry an image. Attach and WithImage both supply defaults,
 * so it explicitly picks WithImage's imageList and Attach's Parcel methods.
 */
package com.vk.im.engine.models.attaches

import android.os.Parcel
import com.vk.im.engine.models.ImageList

abstract class AttachWithImage : Attach, WithImage {
    override val imageList: ImageList
        get() = super<WithImage>.imageList

    override fun describeContents(): Int {
        return super<Attach>.describeContents()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super<Attach>.writeToParcel(dest, flags)
    }
}
