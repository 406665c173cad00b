/*
 * Performs HTTP GET requests through a supplied OkHttp client and packs the status code and body
 * bytes into a VigoResponse; it also offers a reflection helper that reads a Uri-typed field.
 */
package vigo.sdk.utils;

import android.net.Uri;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import vigo.sdk.Log;
import vigo.sdk.VigoResponse;

public final class OkHttp3Sender extends AbstractSender {
	private static final String TAG = "vigo.sdk.utils";
	private okhttp3.OkHttpClient okHttpClient;

	public OkHttp3Sender(OkHttpClient okHttpClient) {
		this.okHttpClient = okHttpClient;
	}

	@Override
	public VigoResponse executeGet(String url, Map<String, String> headers) {
		// Each map entry is appended to the URL as a query parameter rather than sent as a request
		// header.
		HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
		if (headers != null) {
			for (String key : headers.keySet()) {
				urlBuilder.addQueryParameter(key, headers.get(key));
			}
		}

		String url2 = urlBuilder.build().toString();
		Log.d("vigo", url2);
		Request request = new Request.Builder()
				.url(urlBuilder.build())
				.build();

		VigoResponse vg = new VigoResponse();
		try {

			Response response = okHttpClient.newCall(request).execute();

			// The body is read fully into memory before the status code is recorded, so an
			// IOException while reading skips the code assignment.
			vg.body = (response.body() != null)? response.body().bytes(): null;
			vg.code = response.code();

			if (response.body() != null)
				response.body().close();

			Log.d(TAG, "executeGet result = %d, url = %s", vg.code, url);


		} catch (IOException e) {
			Log.e(TAG, e, "executeGet: Failed to execute request %s", url );

		}
		// Codes of 400 or above, for example 404, get an extra debug line.
		if (HttpURLConnection.HTTP_BAD_REQUEST <= vg.code) {
			Log.d(TAG, "executeGet: receive response code = " + vg.code + " for " + url);
		}
		return vg;
	}

	/**
	 * Looks up the field only among those declared by the object's runtime class, and returns null
	 * if the field is absent, is not a Uri, or if any exception occurs.
	 */
	public static Uri getFieldValueURI(Object object, String var) {
		Uri ret = null;
		try {
			Class<?> c = object.getClass();
			// Get the private field
			Field field = c.getDeclaredField(var);
			// Allowing access to private field
			field.setAccessible(true);
			Object value = field.get(object);
			if (value instanceof Uri) {
				ret = (Uri) value;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
