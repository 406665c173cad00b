/*
 * Hands out the SMS Retriever client of Google Play services for a context.
 */
package common

import android.content.Context
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient

object SmsConsentClientFactory {
    fun create(context: Context): SmsRetrieverClient = SmsRetriever.getClient(context)
}
