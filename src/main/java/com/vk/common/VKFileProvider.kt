package com.vk.common

import android.support.v4.content.FileProvider

/**
 * Used to expose our files through content providers
 */
class VKFileProvider : FileProvider() {
}
