/*
 * Performs HTTP GET requests over HttpURLConnection, sending the given map as request headers and
 * returning the status code and full body bytes in a VigoResponse. A private stream helper buffers
 * the body, and a reflection helper reads a Uri-typed field.
 */
package vigo.sdk.utils;

import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import vigo.sdk.Log;
import vigo.sdk.VigoResponse;

public final class Sender extends AbstractSender {
	@Override
	public VigoResponse executeGet(String url, Map<String, String> headers) {
		Log.d("send req", url);
		Log.d("req size", String.valueOf(url.getBytes().length));

		VigoResponse vg = new VigoResponse();
		HttpURLConnection conn = null;
		byte[] bytes = null;
		try {
			URL url2 = new URL(url);
			// If URL parsing fails, conn stays null, so the finally block is skipped and the
			// response keeps a null body and a code this method never assigned.
			conn = (HttpURLConnection) url2.openConnection();
			conn.setRequestMethod("GET");
			if (headers != null) {
				Iterator<Map.Entry<String, String>> entries = headers.entrySet().iterator();
				while (entries.hasNext()) {
					Map.Entry<String, String> entry = entries.next();
					conn.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			conn.setDoOutput(false);
			conn.setDoInput(true);

			// HttpURLConnection throws an IOException from getInputStream for error statuses,
			// which leaves bytes null, but the status code is still read in the finally block.
			InputStream in = new BufferedInputStream(conn.getInputStream());
			bytes = convertInputStreamToByteArray(in);
		} catch (MalformedURLException e) {
			// response code and body are filled in below
			vg.body = null;
		} catch (ProtocolException e) {
			vg.body = null;
		} catch (IOException e) {
			vg.body = null;
		} finally {
			if (conn != null) {
				try {
					// getResponseCode may itself fail, for example when no connection could be
					// made; that failure is ignored and vg.code is left unassigned.
					vg.code = conn.getResponseCode();
				} catch (IOException e) {
				}
				vg.body = bytes;
				conn.disconnect();
			}
		}
		if (HttpURLConnection.HTTP_BAD_REQUEST <= vg.code) {
			Log.d("vigo.sdk.utils.Sender", "executeGet: receive response code = " + vg.code + " for " + url);
		}
		return vg;
	}

	/**
	 * Copies the stream in reads of up to 1024 bytes until read returns -1, so 2500 bytes may
	 * arrive as 1024, 1024 and 452; the input stream is closed only when copying succeeds.
	 */
	private static byte[] convertInputStreamToByteArray(InputStream inputStream) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = inputStream.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		bos.flush();
		bos.close();
		inputStream.close();
		return bos.toByteArray();
	}

	public static Uri getFieldValueURI(Object object, String var) {
		Uri ret = null;
		try
		{
			Class<?> c = object.getClass();
			// Get the private field
			Field field = c.getDeclaredField(var);
			// Allowing access to private field
			field.setAccessible(true);
			Object value = field.get(object);
			if (value != null && value instanceof Uri) {
				ret = (Uri)value;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}
}
