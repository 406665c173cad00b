package com.vk.webapp.commands

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.ContactsContract
import com.vk.api.base.ApiRequest
import com.vk.api.groups.GroupsJoin
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.superapp.bridges.dto.VkAlertData
import com.vk.superapp.browser.internal.utils.FlashlightUtils
import com.vk.webapp.consts.JsApiMethod
import com.vk.webapp.commands.VkUiCommandsController.Commands
import org.json.JSONArray
import org.json.JSONObject

/** The request code of a screen that the command [command] opens for a result. */
fun requestCodeOf(command: Commands): Int = REQUEST_BASE + command.value

/** The command whose screen answers [requestCode], or -1 for none of theirs. */
fun commandValueOf(requestCode: Int): Int = if (requestCode >= REQUEST_BASE) requestCode - REQUEST_BASE else -1

private const val REQUEST_BASE = 0x7700

/** The user's last known place: available 1 with lat and long, or available 0 when the device knows none. */
class GeoHandler : PermissionCommandHandler(JsApiMethod.GET_GEODATA, VkUiPermissionsHandler.Permissions.GEO, R.string.vk_apps_permission_geo) {
    override fun answer(data: JSONObject) {
        val manager = fragment.requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val location = try {
            listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).firstNotNullOfOrNull { manager.getLastKnownLocation(it) }
        } catch (e: SecurityException) {
            fail("location_denied")
            return
        }
        reply(
            if (location == null) JSONObject().put("available", 0)
            else JSONObject().put("available", 1).put("lat", location.latitude).put("long", location.longitude)
        )
    }
}

/** The signed-in user's phone number, as the account holds it. */
class PhoneHandler : PermissionCommandHandler(JsApiMethod.GET_PHONE_NUMBER, VkUiPermissionsHandler.Permissions.PHONE, R.string.vk_apps_permission_phone) {
    override fun answer(data: JSONObject) = send(ProfileInfoRequest()) { profile ->
        val phone = profile.optString("phone")
        if (phone.isEmpty()) fail("no_phone_number") else reply(JSONObject().put("phone_number", phone))
    }
}

/** The signed-in user's e-mail, as the account holds it. */
class EmailHandler : PermissionCommandHandler(JsApiMethod.GET_EMAIL, VkUiPermissionsHandler.Permissions.EMAIL, R.string.vk_apps_permission_email) {
    override fun answer(data: JSONObject) = send(ProfileInfoRequest()) { profile ->
        val email = profile.optString("email")
        if (email.isEmpty()) fail("no_email") else reply(JSONObject().put("email", email))
    }
}

/** Lets the community group_id write to the user. */
class AllowMessagesFromGroupHandler : CommandHandler(JsApiMethod.ALLOW_MESSAGES_FROM_GROUP) {
    override fun handle(data: JSONObject) {
        val groupId = data.optLong("group_id")
        if (groupId == 0L) return fail("group_id_required")
        send(AllowMessagesRequest(groupId)) { reply(JSONObject().put("result", it)) }
    }
}

/** The user joins the community group_id. */
class JoinGroupHandler : CommandHandler(JsApiMethod.JOIN_GROUP) {
    override fun handle(data: JSONObject) {
        val groupId = data.optLong("group_id")
        if (groupId == 0L) return fail("group_id_required")
        send(GroupsJoin(UserId(groupId))) { reply(JSONObject().put("result", it)) }
    }
}

/** Reads a code with the device's code reader: its text is qr_data. */
class OpenQrHandler : CommandHandler(JsApiMethod.OPEN_QR) {
    override fun handle(data: JSONObject) {
        val intent = Intent(SCAN_ACTION)
        if (intent.resolveActivity(fragment.requireContext().packageManager) == null) return fail("no_code_reader")
        fragment.startActivityForResult(intent, requestCodeOf(Commands.OPEN_QR))
    }

    override fun onActivityResult(resultCode: Int, data: Intent?) {
        val code = data?.getStringExtra(SCAN_RESULT)
        if (resultCode != Activity.RESULT_OK || code == null) fail("user_denied") else reply(JSONObject().put("qr_data", code))
    }

    private companion object {
        const val SCAN_ACTION = "com.google.zxing.client.android.SCAN"
        const val SCAN_RESULT = "SCAN_RESULT"
    }
}

/** The user's friends whose name starts with the page's query (all of them for none). */
class FriendsSearchHandler : CommandHandler(JsApiMethod.FRIENDS_SEARCH) {
    override fun handle(data: JSONObject) = send(FriendsSearchRequest(data.optString("query"))) { reply(JSONObject().put("users", it)) }
}

/** The phone and name of a contact the user picks from the device's contacts. */
class OpenContactsHandler : CommandHandler(JsApiMethod.OPEN_CONTACTS) {
    override fun handle(data: JSONObject) {
        fragment.startActivityForResult(Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), requestCodeOf(Commands.OPEN_CONTACTS))
    }

    override fun onActivityResult(resultCode: Int, data: Intent?) {
        val uri = data?.data
        if (resultCode != Activity.RESULT_OK || uri == null) return fail("user_denied")
        val columns = arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
        fragment.requireContext().contentResolver.query(uri, columns, null, null, null)?.use {
            if (it.moveToFirst()) return reply(JSONObject().put("phone", it.getString(0)).put("first_name", it.getString(1)))
        }
        fail("no_contact")
    }
}

/** Whether the device has a flashlight, and its level: 1 while the torch is on, else 0. */
class FlashGetInfoHandler : CommandHandler(JsApiMethod.FLASH_GET_INFO) {
    override fun handle(data: JSONObject) =
        reply(JSONObject().put("is_available", FlashlightUtils.hasFlash()).put("level", if (FlashlightUtils.isTorchOn()) 1 else 0))
}

/** Turns the torch on for a level above 0, else off, once the camera is allowed. */
class FlashSetLevelHandler : CommandHandler(JsApiMethod.FLASH_SET_LEVEL) {
    override fun handle(data: JSONObject) {
        if (!FlashlightUtils.hasFlash()) return fail("no_flashlight")
        val activity = fragment.requireActivity()
        val switch = if (data.optDouble("level", 0.0) > 0) FlashlightUtils.enableFlashlight(activity) else FlashlightUtils.enableFlashlightIfGranted(activity, false)
        switch.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe({
            if (it == FlashlightUtils.EnableFlashlightResult.SUCCESS) reply(JSONObject().put("result", true)) else fail("user_denied")
        }, { fail("flashlight_error") })
    }
}

/** Shows the page's alert (title, message, up to three actions); the tapped action's handler goes back to the page. */
class AlertHandler : CommandHandler(JsApiMethod.APP_ALERT) {
    override fun handle(data: JSONObject) {
        val alert = VkAlertData.Dialog.Companion.parse(data)
        val dialog = AlertDialog.Builder(fragment.requireContext()).setTitle(alert.title).setMessage(alert.message)
            .setOnCancelListener { fail("user_denied") }
        fun VkAlertData.Action.answer() = DialogInterface.OnClickListener { _, _ -> reply(JSONObject().put("result", true).put("handler", payload)) }
        alert.positive?.let { dialog.setPositiveButton(it.title, it.answer()) }
        alert.negative?.let { dialog.setNegativeButton(it.title, it.answer()) }
        alert.neutral?.let { dialog.setNeutralButton(it.title, it.answer()) }
        dialog.show()
    }
}

private class ProfileInfoRequest : ApiRequest<JSONObject>("account.getProfileInfo") {
    override fun parseResponse(r: JSONObject): JSONObject = r.getJSONObject("response")
}

private class AllowMessagesRequest(groupId: Long) : ApiRequest<Boolean>("messages.allowMessagesFromGroup") {
    init {
        param("group_id", groupId)
    }

    override fun parseResponse(r: JSONObject): Boolean = r.optInt("response") == 1
}

private class FriendsSearchRequest(query: String) : ApiRequest<JSONArray>("friends.search") {
    init {
        param("q", query)
    }

    override fun parseResponse(r: JSONObject): JSONArray {
        val items = r.getJSONObject("response").getJSONArray("items")
        return JSONArray((0 until items.length()).map { i ->
            items.getJSONObject(i).let { JSONObject().put("id", it.optLong("id")).put("first_name", it.optString("first_name")).put("last_name", it.optString("last_name")) }
        })
    }
}
