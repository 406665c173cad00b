/*
 * Models a widget whose display data (title, isLocal flag, link) sits in a nested Payload.
 * Instances are built from a JSON widget description via CREATOR.parse or restored from a Parcel.
 * The base class gets its payloadHashCode and exposedHashCode from payload.basePayload.
 * updatePayload and withEnabled return modified copies rather than changing this instance. Both
 * the outer class and Payload must read parcel fields in exactly the order they write them.
 */
package com.vk.superapp.ui.widgets

import android.os.Parcel
import android.os.Parcelable

import com.vk.superapp.api.dto.menu.QueueSettings
import com.vk.superapp.api.dto.menu.WidgetIds
import com.vk.superapp.api.dto.menu.WidgetSettings
import com.vk.superapp.ui.uniwidgets.WidgetObjects

import parcelext.readBooleanCompat
import parcelext.writeBooleanCompat

import org.json.JSONObject

/**
 * Because the base-class hash codes come from payload.basePayload, a copy with a new payload also
 * passes fresh hash codes to SuperAppWidget.
 */
data class SuperAppWidgetBday(
    override val ids: WidgetIds,
    override val type: String,
    override var size: SuperAppWidgetSize,
    override var queueSettings: QueueSettings,
    override val settings: WidgetSettings,
    override val payloadHash: String,
    val payload: Payload
) : SuperAppWidget(
    ids = ids,
    type = type,
    payloadHashCode = payload.basePayload.payloadHashCode,
    size = size,
    queueSettings = queueSettings,
    settings = settings,
    exposedHashCode = payload.basePayload.exposedHashCode,
    payloadHash = payloadHash
) {

    /**
     * Copied once from payload at construction; copy() with a new payload rebuilds them.
     */
    val title = payload.title
    val isLocal = payload.isLocal
    val link = payload.link

    // Reads fields in the same order as writeToParcel writes them
    constructor(parcel: Parcel) : this(
        ids = parcel.readParcelable<WidgetIds>(WidgetIds::class.java.classLoader)!!,
        type = parcel.readString()!!,
        size = SuperAppWidgetSize.values()[parcel.readInt()],
        queueSettings = parcel.readParcelable<QueueSettings>(QueueSettings::class.java.classLoader)!!,
        settings = parcel.readParcelable<WidgetSettings>(WidgetSettings::class.java.classLoader)!!,
        payloadHash = parcel.readString()!!,
        payload = parcel.readParcelable<Payload>(Payload::class.java.classLoader)!!
    )

    /**
     * objects is ignored. Payload.parse reads title and link from json's top level, so json must
     * be shaped like the "payload" object, not the whole widget. A missing title or link throws
     * JSONException; ids, size, queueSettings, settings and payloadHash carry over unchanged.
     */
    override fun updatePayload(
        json: JSONObject,
        objects: WidgetObjects
    ): SuperAppWidget? {
        return copy(
            payload = Payload.parse(json)
        )
    }

    /**
     * Only the enabled flag changes; the existing settings.options are reused as they are.
     */
    override fun withEnabled(enabled: Boolean): SuperAppWidgetBday {
        return copy(settings = WidgetSettings(enabled, settings.options))
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(ids, flags)
        parcel.writeString(type)
        // The parcel constructor turns this ordinal back into an entry with
        // SuperAppWidgetSize.values(). An ordinal outside that array throws on read.
        parcel.writeInt(size.ordinal)
        parcel.writeParcelable(queueSettings, flags)
        parcel.writeParcelable(settings, flags)
        parcel.writeString(payloadHash)
        parcel.writeParcelable(payload, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    @Suppress("unused")
    companion object CREATOR : Parcelable.Creator<SuperAppWidgetBday> {

        /**
         * Only "payload" is required here: getJSONObject throws if it is missing. type comes from
         * optString, which returns a default instead of throwing when the key is absent.
         */
        fun parse(json: JSONObject): SuperAppWidgetBday {
            val ids = WidgetIds.parse(json)
            val type = json.optString("type")
            val settings = WidgetSettings.parse(json)
            val payload = Payload.parse(json.getJSONObject("payload"))
            val queueSettings = QueueSettings.parse(json)
            val size = SuperAppWidget.parseSize(json)
            val hash = SuperAppWidget.parsePayloadHash(json)

            return SuperAppWidgetBday(
                ids = ids,
                type = type,
                size = size,
                queueSettings = queueSettings,
                settings = settings,
                payloadHash = hash,
                payload = payload
            )
        }

        override fun createFromParcel(parcel: Parcel): SuperAppWidgetBday {
            return SuperAppWidgetBday(parcel)
        }

        override fun newArray(size: Int): Array<SuperAppWidgetBday?> {
            return arrayOfNulls(size)
        }
    }

    data class Payload(
        val title: String,
        val isLocal: Boolean,
        val link: String?,
        val basePayload: WidgetBasePayload
    ) : Parcelable {

        constructor(parcel: Parcel) : this(
            title = parcel.readString()!!,
            isLocal = parcel.readBooleanCompat(),
            link = parcel.readString(),
            basePayload = parcel.readParcelable<WidgetBasePayload>(WidgetBasePayload::class.java.classLoader)!!
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeBooleanCompat(isLocal)
            parcel.writeString(link)
            parcel.writeParcelable(basePayload, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Payload> {

            fun parse(json: JSONObject): Payload {
                return Payload(
                    title = json.getString("title"),
                    isLocal = json.optBoolean("is_local", true),
                    link = json.getString("link"),
                    basePayload = WidgetBasePayload.parse(json)
                )
            }

            override fun createFromParcel(parcel: Parcel): Payload {
                return Payload(parcel)
            }

            override fun newArray(size: Int): Array<Payload?> {
                return arrayOfNulls(size)
            }
        }
    }
}
