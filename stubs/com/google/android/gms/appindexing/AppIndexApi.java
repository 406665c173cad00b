/*
 * STAND-IN for the App Indexing API's calls (see AppIndex): a page view's start and end, with the
 * links out of the page. Without the service the index is told nothing and each call answers a
 * status that says the API is not available.
 */
package com.google.android.gms.appindexing;

import android.app.Activity;
import android.net.Uri;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.util.List;

public final class AppIndexApi {
    AppIndexApi() {
    }

    public PendingResult<Status> view(GoogleApiClient client, Activity activity, Uri appUri, String title, Uri webUrl, List<AppIndexingLink> outLinks) {
        return PendingResults.immediatePendingResult(new Status(CommonStatusCodes.API_NOT_CONNECTED), client);
    }

    public PendingResult<Status> viewEnd(GoogleApiClient client, Activity activity, Uri appUri) {
        return PendingResults.immediatePendingResult(new Status(CommonStatusCodes.API_NOT_CONNECTED), client);
    }

    /** A link out of the viewed page: its app address, its web address and the view it is in. */
    public static final class AppIndexingLink {
        public final Uri appIndexingUrl;
        public final Uri webUrl;
        public final int viewId;

        public AppIndexingLink(Uri appIndexingUrl, Uri webUrl, android.view.View view) {
            this.appIndexingUrl = appIndexingUrl;
            this.webUrl = webUrl;
            this.viewId = view != null ? view.getId() : 0;
        }
    }
}
