/*
 * Follows the same request flow as AsyncTaskZhiding2 but posts to the getWeek interface. Positions
 * 1, 2 and 3 of the single String array argument become city, area_country and page, and the raw
 * body comes back as the result.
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

/**
 * 按城市、区县和页码请求星期接口
 * 
 * @ClassName: AsyncTaskZhiding3
 */
public class AsyncTaskZhiding3 extends AsyncTask<String[], String, String> {
	String SERVER_URL = com.dalrarel.samecitycard.base.AppConst.SERVER_URL + "interface.php?func=getWeek";

	@Override
	protected String doInBackground(String[] ... str) {
		String flg = "";
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpPost request = new HttpPost(SERVER_URL);
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();//params
			// As in the offer request, 市 is removed so the server receives the bare city name.
			parameters.add(new BasicNameValuePair("city", str[0][1].toString().replace("市", "")));
			parameters.add(new BasicNameValuePair("area_country", str[0][2].toString()));
			parameters.add(new BasicNameValuePair("page", str[0][3].toString()));
			request.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));

			HttpResponse response = client.execute(request);

			// Only a 404 yields an empty string; other statuses return their body. Any exception
			// leaves flg empty after its stack trace is printed.
			if (response.getStatusLine().getStatusCode() != 404) {
				flg = EntityUtils.toString(response.getEntity());

			} else {
				flg = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return flg;
	}
}
