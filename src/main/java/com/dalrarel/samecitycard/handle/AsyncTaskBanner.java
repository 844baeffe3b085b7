/*
 * Fetches banner data by posting a form to the server's getBanner endpoint on a background thread
 * and returns the raw response body to the caller. The first array argument supplies the form
 * fields. The result is an empty string both when the server answers 404 and when the request
 * fails, so callers cannot tell those cases apart.
 */
package com.dalrarel.samecitycard.handle;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class AsyncTaskBanner extends AsyncTask<String[], String, String> {
	String SERVER_URL = com.dalrarel.samecitycard.base.AppConst.SERVER_URL + "interface.php?func=getBanner";

	@Override
	protected String doInBackground(String[]... str) {
		String result = "";
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpPost postMethod = new HttpPost(SERVER_URL);

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// str[0] must hold at least three values in this order: classid, city, area_country. A
			// shorter array throws inside the try, is caught, and the task returns "".
			params.add(new BasicNameValuePair("classid", str[0][0].toString()));
			params.add(new BasicNameValuePair("city", str[0][1].toString()));
			params.add(new BasicNameValuePair("area_country", str[0][2]
					.toString()));

			postMethod.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

			HttpResponse response = client
					.execute(postMethod);
			// Only 404 counts as "no data"; the body of any other status, including error pages,
			// is returned as the result.
			if (response.getStatusLine().getStatusCode() != 404) {
				result = EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike, so each task releases the connections of the
			// client it created.
			client.getConnectionManager().shutdown();
		}

		return result;
	}
}
