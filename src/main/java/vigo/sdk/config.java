package vigo.sdk;

import android.content.Context;
import android.util.SparseArray;

import vigo.sdk.content.ServiceToContentTypeBinding;

/**
 * The SDK's process-wide state: the application context and storage, the Vigo core, the client
 * id, the sessions by id, the sender and the service-to-content-type binding.
 */
final class config {

    static volatile Context context;
    static volatile Storage storage;
    static volatile Vigo vigo;
    static volatile String cid;
    static volatile int uid;
    static volatile boolean DEBUG;

    static final SparseArray<VigoSession> bootstraps = new SparseArray<>();
    static volatile VigoSenderManager senderManager;
    static volatile ServiceToContentTypeBinding svcidContentTypes;
    static final ActiveSessionController activeSessionController = new ActiveSessionController();

    private config() {
    }
}
