/*
 * Each array entry names its kind in "type" and holds its fields in an object under that same key.
 * parse dispatches on that kind and builds the matching model, reading fields with opt getters so
 * absent values become 0, "" or false. Walls recurse: parseWall runs parse over the post's own
 * attachments with the same syncTime. syncTime is stored only on videos and polls, whether
 * directly or inside a wall.
 */
package com.vk.im.engine.internal.parsers

import com.vk.im.engine.models.Image
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.attaches.AttachAudio
import com.vk.im.engine.models.attaches.AttachAudioMsg
import com.vk.im.engine.models.attaches.AttachCall
import com.vk.im.engine.models.attaches.AttachDoc
import com.vk.im.engine.models.attaches.AttachGiftStickersProduct
import com.vk.im.engine.models.attaches.AttachImage
import com.vk.im.engine.models.attaches.AttachLink
import com.vk.im.engine.models.attaches.AttachMarket
import com.vk.im.engine.models.attaches.AttachPoll
import com.vk.im.engine.models.attaches.AttachSticker
import com.vk.im.engine.models.attaches.AttachStory
import com.vk.im.engine.models.attaches.AttachVideo
import com.vk.im.engine.models.attaches.AttachWall
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads the "attachments" of a message or a wall post: walls (with their own attachments),
 * videos, polls, documents, photos, stickers, voice messages, audio tracks, goods, calls, gifts, links and stories;
 * other kinds are skipped. [syncTime] is stamped on what is read, in ms.
 */
object AttachJsonParser {

    @JvmStatic
    fun parse(ja: JSONArray?, syncTime: Long): List<Attach> {
        // A null array yields an empty list, so callers can pass optJSONArray results straight in.
        if (ja == null) {
            return emptyList()
        }
        val result = ArrayList<Attach>()
        for (i in 0 until ja.length()) {
            val jo = ja.getJSONObject(i)
            val type = jo.optString("type")
            // An entry with no object under its type key is skipped; a kind with a body but no
            // branch below is dropped as well.
            val body = jo.optJSONObject(type) ?: continue
            when (type) {
                "wall" -> result.add(parseWall(body, syncTime))
                "video" -> result.add(parseVideo(body, syncTime))
                "poll" -> result.add(parsePoll(body, syncTime))
                "doc" -> result.add(AttachDoc().also {
                    it.ownerId = body.optInt("owner_id")
                    it.id = body.optInt("id")
                    it.title = body.optString("title")
                    it.extension = body.optString("ext")
                    it.size = body.optLong("size")
                    it.url = body.optString("url")
                })
                "photo" -> result.add(AttachImage().also {
                    it.ownerId = body.optInt("owner_id")
                    it.attachId = body.optInt("id")
                    // The API gives seconds, so 5 becomes 5000 ms.
                    it.date = body.optLong("date") * 1000L
                    it.text = body.optString("text")
                    // Each size becomes an Image of width, height and url; without a sizes array
                    // the list is empty.
                    it.imageList = parseImages(body.optJSONArray("sizes"))
                })
                "sticker" -> result.add(AttachSticker().also {
                    // The pack is read from product_id.
                    it.id = body.optInt("sticker_id")
                    it.packId = body.optInt("product_id")
                    it.imageList = parseImages(body.optJSONArray("images"))
                })
                "audio_message" -> result.add(AttachAudioMsg().also {
                    it.ownerId = body.optInt("owner_id")
                    it.id = body.optInt("id")
                    it.duration = body.optInt("duration")
                    // The mp3 link is preferred; optString with a fallback gives link_ogg when
                    // link_mp3 is absent, and "" when both are.
                    it.url = body.optString("link_mp3", body.optString("link_ogg"))
                })
                "audio" -> result.add(AttachAudio().also {
                    it.ownerId = body.optInt("owner_id")
                    it.id = body.optInt("id")
                    it.artist = body.optString("artist")
                    it.title = body.optString("title")
                    it.duration = body.optInt("duration")
                    it.url = body.optString("url")
                })
                "market" -> result.add(AttachMarket().also {
                    it.ownerId = body.optInt("owner_id")
                    it.id = body.optInt("id")
                    it.title = body.optString("title")
                    it.description = body.optString("description")
                    // The price's text, or "" when there is no price object.
                    it.priceText = body.optJSONObject("price")?.optString("text").orEmpty()
                    // An absent or empty thumb_photo gives no photos; otherwise there is one Image
                    // holding just that URL, in a mutable list.
                    it.photos = listOfNotNull(body.optString("thumb_photo").ifEmpty { null }).map { url -> Image(url) }.toMutableList()
                })
                "call" -> result.add(AttachCall().also {
                    // Both sides are built from bare ids, which are 0 when absent.
                    it.caller = Member(body.optInt("initiator_id"))
                    it.receiver = Member(body.optInt("receiver_id"))
                    it.isVideo = body.optBoolean("video")
                    it.duration = body.optInt("duration")
                })
                "gift" -> result.add(AttachGiftStickersProduct().also {
                    it.stickersProductId = body.optInt("stickers_product_id")
                    // Exactly one image, even when thumb_256 is absent.
                    it.imageList = listOf(Image(body.optString("thumb_256")))
                })
                "link" -> result.add(AttachLink(url = body.optString("url"), title = body.optString("title")))
                "story" -> result.add(AttachStory(ownerId = body.optInt("owner_id"), id = body.optInt("id")))
            }
        }
        return result
    }

    /** The sizes of a photo or the images of a sticker: {width, height, url} each. */
    private fun parseImages(sizes: JSONArray?): List<Image> = (0 until (sizes?.length() ?: 0)).map { i -> sizes!!.getJSONObject(i) }
        .map { size -> Image(size.optInt("width"), size.optInt("height"), size.optString("url")) }

    @JvmStatic
    fun parseWall(jo: JSONObject, syncTime: Long): AttachWall {
        // donut stays null when the post has no donut object, instead of becoming a Donut with
        // false.
        val donut = jo.optJSONObject("donut")
        // owner_id falls back to from_id, then to 0.
        return AttachWall(
            ownerId = jo.optInt("owner_id", jo.optInt("from_id")),
            id = jo.optInt("id"),
            text = jo.optString("text"),
            attaches = parse(jo.optJSONArray("attachments"), syncTime),
            donut = donut?.let { AttachWall.Donut(it.optBoolean("is_donut")) }
        )
    }

    private fun parseVideo(jo: JSONObject, syncTime: Long): AttachVideo {
        // Each quality key maps to its URL, in the order the JSON object iterates them; without a
        // files object the map is empty.
        val urls = LinkedHashMap<String, String>()
        val files = jo.optJSONObject("files")
        if (files != null) {
            for (key in files.keys()) {
                urls[key] = files.getString(key)
            }
        }
        // is_draft and processing count only when exactly 1; absent values default to 0.
        return AttachVideo(
            ownerId = jo.optInt("owner_id"),
            id = jo.optLong("id"),
            title = jo.optString("title"),
            isDraft = jo.optInt("is_draft", 0) == 1,
            videoFile = AttachVideo.VideoFile(urls, jo.optInt("processing", 0) == 1),
            syncTime = syncTime
        )
    }

    /**
     * Only owner, id, question and vote total are read from the poll.
     */
    private fun parsePoll(jo: JSONObject, syncTime: Long): AttachPoll = AttachPoll(
        ownerId = jo.optInt("owner_id"),
        id = jo.optLong("id"),
        question = jo.optString("question"),
        votes = jo.optInt("votes"),
        syncTime = syncTime
    )
}
