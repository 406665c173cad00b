/*
 * Builds and runs a single HTTP call through OkHttp against a base URL plus an optional API method
 * path, turning the JSON reply into a parsed object or a VK API exception. A Builder gathers the
 * settings and build() passes them to the constructor, which falls back to the OkHttpClient from
 * the shared SuperappApiCore config. buildRequest puts parameters in the query string for GET and
 * HEAD and in a body for other verbs, adding version, language, https and device id from that
 * config. The execute methods call synchronously, scan the body with findError and rethrow checked
 * failures via sneakyThrow; asObservable wraps execute in Rx.
 */
package com.vk.superapp.api.internal.requests.common;

import com.vk.api.sdk.VKApiConfig;
import com.vk.api.sdk.exceptions.VKApiException;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.superapp.core.extensions.RxExtensions;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.vk.api.sdk.exceptions.VKApiIllegalResponseException;
import com.vk.log.L;
import com.vk.superapp.api.core.SuperappApiCore;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class CustomApiRequest {
    public final String baseUrl;
    public final OkHttpClient client;
    /**
     * Keeps the client exactly as passed, possibly null, while client always holds the one
     * actually used for calls.
     */
    public final OkHttpClient clientOverride;
    /**
     * Field initializers run before the constructor body, so config is already set when the
     * constructor reads its OkHttpClient.
     */
    public final VKApiConfig config = SuperappApiCore.getConfig();
    /**
     * When non-null, body-carrying requests send these raw bytes and ignore params, encodedParams
     * and the default parameters.
     */
    public final Form body;
    /**
     * Values here go to OkHttp's encoded adders, so they must already be percent-encoded.
     */
    public final Map<String, String> encodedParams;
    public final Map<String, String> headers;
    /**
     * When non-blank, a "method" entry in either parameter map is dropped.
     */
    public final String method;
    public final Map<String, String> params;
    public final RequestMethod requestMethod;

    /**
     * Mutable collector for the request settings; each setter returns the same builder for
     * chaining, and the defaults are POST, an empty method and an empty base URL.
     */
    public static final class Builder {
        public static final Factory Companion = new Factory(null);
        public Form body;
        public OkHttpClient client;
        public Map<String, String> headers;
        public RequestMethod requestMethod;
        public String method = "";
        public String baseUrl = "";
        public Map<String, String> params;
        public Map<String, String> encodedParams;

        public Builder() {
            this.requestMethod = RequestMethod.POST;
        }
        /**
         * Delegates to the no-argument constructor so the POST default still applies.
         */
        public Builder(DefaultConstructorMarker marker) {
            this();
        }

        public static final Builder withBaseUrl(Builder builder, String baseUrl) {
            return builder.setBaseUrl(baseUrl);
        }

        public final CustomApiRequest build() {
            // The trailing null selects the delegating constructor; a null client here makes the
            // request fall back to the config client.
            return new CustomApiRequest(this.method, this.baseUrl, this.requestMethod, this.params, this.encodedParams, this.headers, this.body, this.client, null);
        }

        public final Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public final Builder setBody(Form form) {
            this.body = form;
            return this;
        }

        public final Builder setClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public final Builder setEncodedParams(Map<String, String> encodedParams) {
            this.encodedParams = encodedParams;
            return this;
        }

        public final Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public final Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public final Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public final Builder setRequestMethod(RequestMethod requestMethod) {
            this.requestMethod = requestMethod;
            return this;
        }

        public static final class Factory {
            public Factory() {
            }

            public Factory(DefaultConstructorMarker marker) {
                this();
            }

            /**
             * Starts a builder with only the base URL set; method, params and verb keep their
             * defaults.
             */
            public final Builder createBuilder(String baseUrl) {
                return Builder.withBaseUrl(new Builder(null), baseUrl);
            }
        }
    }
    /**
     * Raw request body with its MIME type; equals and hashCode compare byte contents rather than
     * array identity.
     */
    public static final class Form {
        public final byte[] content;
        public String contentType;

        public Form(String contentType, byte[] content) {
            this.contentType = contentType;
            this.content = content;
        }

        public final byte[] getContent() {
            return this.content;
        }

        public final String getContentType() {
            return this.contentType;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            Class otherClass = null;
            if (other != null) {
                otherClass = other.getClass();
            }
            // Requires the exact class, so a subclass instance is never equal; a null other yields
            // a null class and fails here.
            if (!Intrinsics.areEqual(Form.class, otherClass)) {
                return false;
            }
            Form form = (Form) other;
            if (!Intrinsics.areEqual(this.contentType, form.contentType)) {
                return false;
            }
            return Arrays.equals(this.content, form.content);
        }

        @Override
        public int hashCode() {
            return (this.contentType.hashCode() * 31) + Arrays.hashCode(this.content);
        }

        @Override
        public String toString() {
            return "Form(type=" + this.contentType + ", content=" + Arrays.toString(this.content) + ")";
        }
    }
    public enum RequestMethod {
        GET,
        HEAD,
        POST,
        PUT,
        DELETE,
        CONNECT,
        OPTIONS,
        TRACE;

        public static final Parser Companion = new Parser(null);

        public static final RequestMethod[] allValues() {
            return new RequestMethod[]{GET, HEAD, POST, PUT, DELETE, CONNECT, OPTIONS, TRACE};
        }

        public static final class Parser {
            public Parser() {
            }

            public Parser(DefaultConstructorMarker marker) {
                this();
            }

            /**
             * Case-insensitive lookup by constant name: "post" becomes POST, while an unknown name
             * such as "fetch" or a null name throws inside the try, is logged and falls back to
             * GET.
             */
            public final RequestMethod parse(String name) {
                try {
                    String upperCase = name.toUpperCase(Locale.getDefault());
                    return RequestMethod.valueOf(upperCase);
                } catch (Exception e) {
                    L.e(e);
                    return RequestMethod.GET;
                }
            }
        }
    }
    public CustomApiRequest(String method, String baseUrl, RequestMethod requestMethod, Map<String, String> params, Map<String, String> encodedParams, Map<String, String> headers, Form body, OkHttpClient client) {
        this.method = method;
        this.baseUrl = baseUrl;
        this.requestMethod = requestMethod;
        this.params = params;
        this.encodedParams = encodedParams;
        this.headers = headers;
        this.body = body;
        this.clientOverride = client;
        // A null client means the shared config's OkHttpClient is used for every call of this
        // request.
        this.client = client == null ? this.config.getOkHttpClient() : client;
    }
    public CustomApiRequest(String method, String baseUrl, RequestMethod requestMethod, Map params, Map encodedParams, Map headers, Form body, OkHttpClient client, DefaultConstructorMarker marker) {
        this(method, baseUrl, requestMethod, params, encodedParams, headers, body, client);
    }
    /**
     * A null error object means the server gave nothing usable; otherwise error_code and error_msg
     * are copied, with optInt giving 0 and optString an empty string when absent.
     */
    public final VKApiException buildApiException(String method, JSONObject error) {
        if (error == null) {
            return new VKApiIllegalResponseException("No answer for " + method);
        }
        return new VKApiExecutionException(error.optInt("error_code"), method, error.optString("error_msg"));
    }
    /**
     * Never returns null: when findError finds no error, a VKApiIllegalResponseException is
     * produced instead, which the IOException handlers below rely on when they pass a null body.
     */
    public final Throwable errorOrDefault(String method, String responseBody) throws JSONException {
        Throwable error = findError(method, responseBody);
        return error == null ? new VKApiIllegalResponseException("No answer for " + method) : error;
    }
    /**
     * Checks in order: null body, a top-level response key, an error object, then execute_errors.
     * For example {"response":1} gives null, {"error":{"error_code":5,"error_msg":"x"}} gives an
     * execution exception with code 5, and a body with none of these keys also gives null. Text
     * that is not a JSON object throws JSONException.
     */
    public final Throwable findError(String method, String responseBody) throws JSONException {
        if (responseBody == null) {
            return buildApiException(method, null);
        }
        JSONObject json = new JSONObject(responseBody);
        if (json.has("response")) {
            return null;
        }
        JSONObject error = json.optJSONObject("error");
        if (error != null) {
            return buildApiException(method, error);
        }
        JSONArray executeErrors = json.optJSONArray("execute_errors");
        // Only the first execute error is reported even if the array holds several.
        return executeErrors != null ? buildApiException(method, executeErrors.getJSONObject(0)) : null;
    }
    /**
     * True when the name maps to a non-null value in params or encodedParams; a key mapped to null
     * counts as absent.
     */
    public final boolean hasParam(String name) {
        if ((this.params != null ? (String) this.params.get(name) : null) == null) {
            Map<String, String> encoded = this.encodedParams;
            if ((encoded != null ? (String) encoded.get(name) : null) == null) {
                return false;
            }
        }
        return true;
    }
    public final String joinUrl(String base, String path) {
        return (StringsKt.endsWith(base, "/", false) && StringsKt.startsWith(path, "/", false)) ? base + path.substring(1) : (StringsKt.endsWith(base, "/", false) || StringsKt.startsWith(path, "/", false)) ? base + path : base + '/' + path;
    }
    /**
     * Puts everything into the query string and sets the verb with a null body, as OkHttp requires
     * for GET and HEAD. HttpUrl.get throws IllegalArgumentException if the resolved URL is not a
     * valid http or https URL.
     */
    public final void buildGetUrl(Request.Builder builder) {
        String url = resolveUrl(this.baseUrl, this.method);
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        // Default parameters are added only when a method path is set.
        if (!StringsKt.isBlank(this.method)) {
            urlBuilder.addQueryParameter("v", this.config.getVersion());
            urlBuilder.addQueryParameter("lang", this.config.getLang());
            urlBuilder.addQueryParameter("https", "1");
            urlBuilder.addQueryParameter("device_id", this.config.getDeviceId());
        }
        Map<String, String> paramMap = this.params;
        if (paramMap != null) {
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                // A "method" key is skipped when the method path is non-blank; with a blank path
                // it is sent like any other parameter.
                if (!Intrinsics.areEqual("method", entry.getKey()) || StringsKt.isBlank(this.method)) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        Map<String, String> encodedMap = this.encodedParams;
        if (encodedMap != null) {
            for (Map.Entry<String, String> entry : encodedMap.entrySet()) {
                if (!Intrinsics.areEqual("method", entry.getKey()) || StringsKt.isBlank(this.method)) {
                    urlBuilder.addEncodedQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        builder.url(urlBuilder.build()).method(this.requestMethod.name(), null);
    }
    /**
     * Builds the body for every verb other than GET and HEAD, then sets the URL and an explicit
     * Content-Length from the body's computed length.
     */
    public final void buildPostBody(Request.Builder builder) {
        try {
            RequestBody requestBody;
            String url = resolveUrl(this.baseUrl, this.method);
            Form form = this.body;
            // A supplied Form takes precedence, so neither default nor caller parameters are sent
            // in that case.
            if (form != null) {
                requestBody = RequestBody.create(form.getContent(), MediaType.parse(this.body.getContentType()));
            } else {
                FormBody.Builder formBuilder = new FormBody.Builder();
                // Defaults are added first and only when the caller has not supplied the same name
                // in either map, so a caller-provided v overrides the config version.
                if (!hasParam("v")) {
                    formBuilder.add("v", this.config.getVersion());
                }
                if (!hasParam("lang")) {
                    formBuilder.add("lang", this.config.getLang());
                }
                if (!hasParam("https")) {
                    formBuilder.add("https", "1");
                }
                if (!hasParam("device_id")) {
                    formBuilder.add("device_id", this.config.getDeviceId());
                }
                Map<String, String> paramMap = this.params;
                if (paramMap != null) {
                    for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                        if (!Intrinsics.areEqual("method", entry.getKey()) || StringsKt.isBlank(this.method)) {
                            formBuilder.add(entry.getKey(), entry.getValue());
                        }
                    }
                }
                Map<String, String> encodedMap = this.encodedParams;
                if (encodedMap != null) {
                    for (Map.Entry<String, String> entry : encodedMap.entrySet()) {
                        if (!Intrinsics.areEqual("method", entry.getKey()) || StringsKt.isBlank(this.method)) {
                            formBuilder.addEncoded(entry.getKey(), entry.getValue());
                        }
                    }
                }
                requestBody = formBuilder.build();
            }
            builder.method(this.requestMethod.name(), requestBody);
            builder.header("Content-Length", String.valueOf(requestBody.contentLength()));
            builder.url(url);
        } catch (Throwable th) {
            // Checked exceptions from body creation, such as an IOException from contentLength,
            // propagate without a throws clause.
            throw sneakyThrow(th);
        }
    }
    /**
     * Caller headers are added first, so the later header call in buildPostBody replaces any
     * caller-supplied Content-Length.
     */
    public final Request buildRequest() {
        Request.Builder builder = new Request.Builder();
        Map<String, String> headerMap = this.headers;
        if (headerMap != null) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        RequestMethod requestMethod = this.requestMethod;
        if (requestMethod != RequestMethod.GET && requestMethod != RequestMethod.HEAD) {
            buildPostBody(builder);
        } else {
            buildGetUrl(builder);
        }
        return builder.build();
    }
    /**
     * Runs the call synchronously and returns the raw OkHttp Response without reading the body or
     * checking for API errors; a network IOException becomes the "No answer" exception naming the
     * method.
     */
    public final Response executeResponse() throws VKApiExecutionException, JSONException {
        try {
            try {
                // lets the catch below compile; the call may throw it without declaring it
                if (false) {
                    throw (VKApiExecutionException) null;
                }
                return this.client.newCall(buildRequest()).execute();
            } catch (VKApiExecutionException e) {
                L.e(e);
                throw e;
            } catch (IOException e2) {
                L.e(e2);
                throw errorOrDefault(this.method, null);
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }
    /**
     * An empty path returns the base untouched; a blank but non-empty path still goes through
     * joinUrl.
     */
    public final String resolveUrl(String base, String path) {
        return path.length() == 0 ? base : joinUrl(base, path);
    }
    /**
     * Parses the checked body text as a JSON object; an empty or non-object body fails here with
     * JSONException, which the outer catch rethrows.
     */
    public final JSONObject executeToJson(Request request) throws JSONException {
        try {
            try {
                return new JSONObject(executeBody(request));
            } catch (IOException e) {
                L.e(e);
                throw errorOrDefault(this.method, null);
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }
    /**
     * Logs and rethrows API execution errors, and replaces a network IOException with the "No
     * answer" exception from errorOrDefault.
     */
    public final String executeBody(Request request) throws Throwable {
        try {
            // let the catches below compile; the call may throw them without declaring them
            if (false) {
                throw (VKApiExecutionException) null;
            }
            if (false) {
                throw (IOException) null;
            }
            return executeChecked(request);
        } catch (VKApiExecutionException e) {
            L.e(e);
            throw e;
        } catch (IOException e2) {
            L.e(e2);
            throw errorOrDefault(this.method, null);
        }
    }
    /**
     * Returns the body only when findError sees no error. A missing body becomes an empty string;
     * a body that is not a JSON object makes findError throw, that exception is discarded, and the
     * text is returned for the caller to parse.
     */
    public final String executeChecked(Request request) {
        try {
            String responseText;
            ResponseBody responseBody = this.client.newCall(request).execute().body();
            if (responseBody == null || (responseText = responseBody.string()) == null) {
                responseText = "";
            }
            Throwable error = null;
            try {
                error = findError(this.method, responseText);
            } catch (Exception ignored) {
            }
            if (error == null) {
                return responseText;
            }
            // Throws the exception built from the server's error object, such as a
            // VKApiExecutionException carrying its error_code.
            throw error;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }
    /**
     * Builds the request and runs it to a parsed JSON object, throwing on API or network failure.
     */
    public static final JSONObject execute(CustomApiRequest request) throws JSONException {
        return request.executeToJson(request.buildRequest());
    }
    /**
     * The blocking execute runs on the io scheduler and its result or error is delivered on the
     * Android main thread.
     */
    public final Observable<JSONObject> asObservable() {
        CustomApiRequest request = this;
        return RxExtensions.observableFrom(() -> execute(request)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked at runtime, so any Throwable is thrown as it is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(th), and the
        // method never returns.
        throw (T) thrown;
    }
}
