/*
 * A fluent builder that collects SDK settings before a session starts. Most with* calls write
 * straight into the config object or into GlobalConfig, while the context, cid and stars flag stay
 * on the builder. build creates a VigoSession for the service id, then runs VigoSession.init with
 * the saved context, cid and stars flag.
 */
package vigo.sdk;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import okhttp3.OkHttpClient;

import vigo.sdk.content.ContentType;
import vigo.sdk.content.ServiceToContentTypeBinding;
import vigo.sdk.utils.OkHttp3Sender;
import vigo.sdk.utils.SenderType;

public class VigoBootstrapBuilder {
    /**
     * Held weakly, so build passes context.get(), which is null if the context has already been
     * collected.
     */
    final WeakReference<Context> context;
    final String cid;
    boolean addStars;

    public VigoBootstrapBuilder(Context context, String cid){
        this.context = new WeakReference<>(context);
        this.cid = cid;
        // Starts an empty binding that withVideoSvcid and withAudioSvcid fill.
        config.svcidContentTypes = new ServiceToContentTypeBinding();
    }

    public VigoBootstrapBuilder withStars(){
        addStars = true;
        return this;
    }

    public VigoBootstrapBuilder withOkHttp3(OkHttpClient okHttpClient) {
        // Replaces the sender manager with one that sends through the given OkHttp client.
        config.senderManager = new VigoSenderManager(SenderType.OKHTTP3, new OkHttp3Sender(okHttpClient));
        return this;
    }

    public VigoBootstrapBuilder withVideoSvcid(String videoSvcid) {
        config.svcidContentTypes.register(videoSvcid, ContentType.VIDEO);
        return this;
    }

    public VigoBootstrapBuilder withAudioSvcid(String audioSvcid) {
        config.svcidContentTypes.register(audioSvcid, ContentType.AUDIO);
        return this;
    }

    public VigoBootstrapBuilder withApiSvcid(String apiSvcid) {
        return this;
    }

    public VigoBootstrapBuilder withVoipSvcid(String voipSvcid) {
        return this;
    }

    public VigoBootstrapBuilder withDebug(){
        //add debugging info
        config.DEBUG = true;
        return this;
    }

    public VigoBootstrapBuilder withDebug(String address){
        //add debugging info
        config.DEBUG = true;
        // GlobalConfig.url is static, so this address applies beyond this builder.
        GlobalConfig.url = address;
        return this;
    }

    public VigoSession build(String svcid) {
        // The session object is created before the static init call runs.
        VigoSession vigoSession = new VigoSession(svcid);
        VigoSession.init(context.get(), cid, svcid, addStars);
        return vigoSession;
    }

    public VigoSession build(String svcid, Map<String, String> customFields) {
        if (customFields != null) {
            // Allows at most 3 entries, each with a key and value of at most 80 characters; a
            // 4-entry map throws before any session is made, and a null map skips the checks.
            if (customFields.size() > 3)
                throw new IllegalArgumentException("Too big custom fields map");
            for (Map.Entry<String, String> field : customFields.entrySet()) {
                if (field.getKey().length() > 80)
                    throw new IllegalArgumentException("Too long key: " + field.getKey());
                if (field.getValue().length() > 80)
                    throw new IllegalArgumentException("Too long value: " + field.getValue());
            }
        }
        VigoSession vigoSession = new VigoSession(svcid, customFields);
        VigoSession.init(context.get(), cid, svcid, addStars);
        return vigoSession;
    }
}
