/*
 * STAND-IN for the App Indexing API of Google Play services (com.google.android.gms:
 * play-services-appindexing, served only by Google's own Maven repository, which this build cannot
 * reach): only what a profile page calls to tell the search index which page it shows. Its client
 * never connects here, so the index is told nothing; on a device the real library replaces it.
 */
package com.google.android.gms.appindexing;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;

public final class AppIndex {
    private static final Api.ClientKey<OfflineClient> KEY = new Api.ClientKey<>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("AppIndex.API", new Api.AbstractClientBuilder<OfflineClient, Api.ApiOptions.NoOptions>() {
        @Override
        public OfflineClient buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                                         GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
            return new OfflineClient();
        }
    }, KEY);

    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }

    /** A client of the index that has no service to reach: it stays disconnected. */
    static final class OfflineClient implements Api.Client {
        public int getMinApkVersion() { return 0; }
        public Intent getSignInIntent() { return null; }
        public IBinder getServiceBrokerBinder() { return null; }
        public String getEndpointPackageName() { return "com.google.android.gms"; }
        public String getLastDisconnectMessage() { return null; }
        public Set<Scope> getScopesForConnectionlessNonSignIn() { return Collections.emptySet(); }
        public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) { }
        public void disconnect() { }
        public void disconnect(String reason) { }
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
        public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) { }
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) { }
        public boolean isConnected() { return false; }
        public boolean isConnecting() { return false; }
        public boolean providesSignIn() { return false; }
        public boolean requiresAccount() { return false; }
        public boolean requiresGooglePlayServices() { return false; }
        public boolean requiresSignIn() { return false; }
        public Feature[] getAvailableFeatures() { return new Feature[0]; }
        public Feature[] getRequiredFeatures() { return new Feature[0]; }
    }
}
