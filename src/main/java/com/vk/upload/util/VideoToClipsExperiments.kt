/*
 * Turns an optional JSON object into three enum settings: which tab opens first, which banner
 * shows, and what the publish button does. The secondary constructor runs one companion parser per
 * field. Each parser returns a fixed default when the object is null and when the string is not
 * recognised.
 */
package com.vk.upload.util

import org.json.JSONObject

class VideoToClipsExperiments(
    val initialTab: InitialTab,
    val banner: Banner,
    val publishButton: Publish
) {

    enum class InitialTab {
        CLIPS, VIDEO
    }

    enum class Banner {
        NO, EDITOR, TAB_CLIP
    }

    enum class Publish {
        DEFAULT, EDITOR, TAB_CLIP
    }

    constructor(json: JSONObject?) : this(
        initialTab = initialTabOf(json),
        banner = bannerOf(json),
        publishButton = publishOf(json)
    )

    companion object {
        private fun initialTabOf(json: JSONObject?): InitialTab {
            if (json == null) return InitialTab.VIDEO
            // getString throws JSONException when the key is absent, so a non-null object must
            // carry all three keys; only "clip" selects CLIPS.
            return when (json.getString("initialTab")) {
                "clip" -> InitialTab.CLIPS
                else -> InitialTab.VIDEO
            }
        }
        private fun bannerOf(json: JSONObject?): Banner {
            if (json == null) return Banner.NO
            // Values are matched exactly as camel case, so "tabClip" gives TAB_CLIP while
            // "TAB_CLIP" falls through to NO.
            return when (json.getString("banner")) {
                "editor" -> Banner.EDITOR
                "tabClip" -> Banner.TAB_CLIP
                else -> Banner.NO
            }
        }
        private fun publishOf(json: JSONObject?): Publish {
            if (json == null) return Publish.DEFAULT
            return when (json.getString("publishButton")) {
                "editor" -> Publish.EDITOR
                "tabClip" -> Publish.TAB_CLIP
                else -> Publish.DEFAULT
            }
        }
    }
}
