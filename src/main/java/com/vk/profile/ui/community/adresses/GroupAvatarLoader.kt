package com.vk.profile.ui.community.adresses

import android.graphics.Bitmap
import android.net.Uri
import com.vk.dto.group.Group
import com.vk.imageloader.ImageScreenSize
import xsna.BitmapLoader
import xsna.Stream

object GroupAvatarLoader : (Group) -> Stream<out Bitmap> {


    /**
     * Loads the group's photo URL as a bitmap at the 28dp image size.
     */
    override fun invoke(group: Group): Stream<out Bitmap> {
        return BitmapLoader.load(
            Uri.parse(group.photo),
            ImageScreenSize.SIZE_28DP
        )
    }
}
