/*
 * Submits a release form with twelve fields to the getRelease endpoint on a background thread and
 * returns the server's reply text. A progress dialog passed in by the caller is dismissed once the
 * task finishes, so the caller shows it before calling execute. Failures of any kind, including a
 * field array that is too short, are caught and give an empty string.
 */
package com.dalrarel.samecitycard.handle;

import android.app.ProgressDialog;
import android.content.Context;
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

public class AsyncTaskFabu extends AsyncTask<String[], String, String> {
	String SERVER_URL = com.dalrarel.samecitycard.base.AppConst.SERVER_URL + "interface.php?func=getRelease";
	ProgressDialog pdialog = null;

	/**
	 * Only the dialog is kept; the context argument is not stored.
	 */
	public AsyncTaskFabu(Context act, ProgressDialog pdialog) {
		this.pdialog = pdialog;
	}

	/**
	 * Runs on the main thread after doInBackground, whatever the result, so the dialog closes on
	 * success and failure alike; pdialog must not be null.
	 */
	protected void onPostExecute(String textView) {
		pdialog.dismiss();
	};

	@Override
	protected String doInBackground(String[]... str) {
		String result = "";
		try {
			HttpPost postMethod = new HttpPost(SERVER_URL);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// str[0] is read by position from 0 to 11: classid, releasetype, title, service,
			// content, city, area_country, picarr, address, tel, discount, jobinfo. Fewer than
			// twelve values throw an index exception, which the outer catch turns into "".
			params.add(new BasicNameValuePair("classid", str[0][0].toString()));
			params.add(new BasicNameValuePair("releasetype", str[0][1]
					.toString()));
			params.add(new BasicNameValuePair("title", str[0][2].toString()));
			params.add(new BasicNameValuePair("service", str[0][3].toString()));
			params.add(new BasicNameValuePair("content", str[0][4].toString()));
			params.add(new BasicNameValuePair("city", str[0][5].toString()));
			params.add(new BasicNameValuePair("area_country", str[0][6]
					.toString()));
			params.add(new BasicNameValuePair("picarr", str[0][7].toString()));
			params.add(new BasicNameValuePair("address", str[0][8].toString()));
			params.add(new BasicNameValuePair("tel", str[0][9].toString()));
			params.add(new BasicNameValuePair("discount", str[0][10].toString()));
			params.add(new BasicNameValuePair("jobinfo", str[0][11].toString()));

			postMethod.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

			// The client is created only after the form is built, so a bad argument array never
			// opens a client that would need shutting down.
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				HttpResponse response = client.execute(postMethod);
				if (response.getStatusLine().getStatusCode() != 404) {
					result = EntityUtils.toString(response.getEntity());
				}
			} finally {
				// The inner finally releases connections, and the outer catch still handles any
				// exception from execute or from reading the body.
				client.getConnectionManager().shutdown();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
