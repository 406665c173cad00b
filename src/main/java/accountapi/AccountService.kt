/*
 * Describes two account API calls as ApiMethodCall values; each joins its list argument with
 * commas into one parameter and reads the answer's response field.
 */
package accountapi

import apirequests.ApiMethodCall
import com.google.gson.Gson
import com.vk.internal.api.account.dto.AccountGetPrivacyResponse
import com.vk.internal.api.account.dto.AccountSetPrivacyKey

/** The account's API methods. */
class AccountService {

    fun setPrivacy(key: AccountSetPrivacyKey, value: List<String>): ApiMethodCall<Int> =
        ApiMethodCall("account.setPrivacy", mapOf("key" to key.value, "value" to value.joinToString(","))) { it.optInt("response") }

    fun getPrivacy(keys: List<String>): ApiMethodCall<AccountGetPrivacyResponse> =
        ApiMethodCall("account.getPrivacy", mapOf("keys" to keys.joinToString(","))) {
            // The response object is turned back into text so Gson can map it onto the DTO.
            Gson().fromJson(it.getJSONObject("response").toString(), AccountGetPrivacyResponse::class.java)
        }
}
