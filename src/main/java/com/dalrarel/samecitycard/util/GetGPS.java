/*
 * Looks up coordinates for an address on a background thread. doInBackground builds a geocoder GET
 * URL, runs it with Apache HttpClient and returns the reply body as a JSON string. It returns an
 * empty string when the status is not 200 or the call throws.
 */
package com.dalrarel.samecitycard.util;

import android.net.Uri;
import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GetGPS extends AsyncTask<String, String, String> {
	/**
	 * Sent as the key query parameter of every lookup.
	 */
	public final static String KEY_1 = "YOUR_BAIDU_MAP_KEY";

	@Override
	protected String doInBackground(String... params) {
		String jsonResult = "";
		// Only the first argument is used, and the caller must pass at least one, or indexing
		// throws before the try block is reached.
		String address = params[0];
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append("http://api.map.baidu.com/geocoder?");
		// Uri.encode percent-escapes the address so spaces and non-ASCII text survive in the query
		// string.
		paramBuilder.append("address=").append(Uri.encode(address));
		paramBuilder.append("&output=json");
		paramBuilder.append("&key=").append(KEY_1);
		HttpClient httpClient = new DefaultHttpClient();
		try {
			// HttpGet连接对象
			HttpGet request = new HttpGet(paramBuilder.toString());

			// 取得HttpResponse
			HttpResponse httpResponse = httpClient.execute(request);

			// HttpStatus.SC_OK表示连接成功
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 取出回应字串
				jsonResult = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike, releasing the connections of the client made for
			// this one call.
			httpClient.getConnectionManager().shutdown();
		}
		return jsonResult;
	}

}
