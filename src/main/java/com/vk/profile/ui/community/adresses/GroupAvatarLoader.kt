package com.vk.profile.ui.community.adresses

import android.graphics.Bitmap
import android.net.Uri
import com.vk.dto.group.Group
import com.vk.imageloader.ImageScreenSize
import xsna.BitmapLoader
import io.reactivex.Observable

object GroupAvatarLoader : (Group) -> Observable<out Bitmap> {


    /**
     * Loads the group's photo URL as a bitmap at the 28dp image size; a group without a photo
     * gives an error of the stream.
     */
    override fun invoke(group: Group): Observable<out Bitmap> {
        return BitmapLoader.load(
            group.photo?.let(Uri::parse),
            ImageScreenSize.SIZE_28DP
        )
    }
}
