package com.vk.dto.masks

/** A catalog section of masks: its id and title, an icon, whether it is new, and how many masks it holds. */
class MaskSection(val id: Int, val title: String?, val icon: String?, val isNew: Boolean, val count: Int) {
    companion object {
        /** The section of the mask put first (the one the camera was opened with). */
        @JvmStatic
        fun prependSectionId() = -1

        /** The section of a mask opened by a link. */
        @JvmStatic
        fun linkSectionId() = -2
    }
}
