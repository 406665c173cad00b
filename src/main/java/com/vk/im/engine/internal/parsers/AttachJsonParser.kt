package com.vk.im.engine.internal.parsers

import com.vk.im.engine.models.Image
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.attaches.AttachDoc
import com.vk.im.engine.models.attaches.AttachImage
import com.vk.im.engine.models.attaches.AttachPoll
import com.vk.im.engine.models.attaches.AttachSticker
import com.vk.im.engine.models.attaches.AttachVideo
import com.vk.im.engine.models.attaches.AttachWall
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads the "attachments" of a message or a wall post: walls (with their own attachments),
 * videos, polls, documents, photos and stickers; other kinds are skipped. [syncTime] is stamped on what is read, in ms.
 */
object AttachJsonParser {

    @JvmStatic
    fun parse(ja: JSONArray?, syncTime: Long): List<Attach> {
        if (ja == null) {
            return emptyList()
        }
        val result = ArrayList<Attach>()
        for (i in 0 until ja.length()) {
            val jo = ja.getJSONObject(i)
            val type = jo.optString("type")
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
                })
                "photo" -> result.add(AttachImage().also {
                    it.ownerId = body.optInt("owner_id")
                    it.attachId = body.optInt("id")
                    it.date = body.optLong("date") * 1000L
                    it.imageList = parseImages(body.optJSONArray("sizes"))
                })
                "sticker" -> result.add(AttachSticker().also {
                    it.id = body.optInt("sticker_id")
                    it.packId = body.optInt("product_id")
                    it.imageList = parseImages(body.optJSONArray("images"))
                })
            }
        }
        return result
    }

    /** The sizes of a photo or the images of a sticker: {width, height, url} each. */
    private fun parseImages(sizes: JSONArray?): List<Image> = (0 until (sizes?.length() ?: 0)).map { i -> sizes!!.getJSONObject(i) }
        .map { size -> Image(size.optInt("width"), size.optInt("height"), size.optString("url")) }

    @JvmStatic
    fun parseWall(jo: JSONObject, syncTime: Long): AttachWall {
        val donut = jo.optJSONObject("donut")
        return AttachWall(
            ownerId = jo.optInt("owner_id", jo.optInt("from_id")),
            id = jo.optInt("id"),
            text = jo.optString("text"),
            attaches = parse(jo.optJSONArray("attachments"), syncTime),
            donut = donut?.let { AttachWall.Donut(it.optBoolean("is_donut")) }
        )
    }

    private fun parseVideo(jo: JSONObject, syncTime: Long): AttachVideo {
        val urls = LinkedHashMap<String, String>()
        val files = jo.optJSONObject("files")
        if (files != null) {
            for (key in files.keys()) {
                urls[key] = files.getString(key)
            }
        }
        return AttachVideo(
            ownerId = jo.optInt("owner_id"),
            id = jo.optLong("id"),
            title = jo.optString("title"),
            isDraft = jo.optInt("is_draft", 0) == 1,
            videoFile = AttachVideo.VideoFile(urls, jo.optInt("processing", 0) == 1),
            syncTime = syncTime
        )
    }

    private fun parsePoll(jo: JSONObject, syncTime: Long): AttachPoll = AttachPoll(
        ownerId = jo.optInt("owner_id"),
        id = jo.optLong("id"),
        question = jo.optString("question"),
        votes = jo.optInt("votes"),
        syncTime = syncTime
    )
}
