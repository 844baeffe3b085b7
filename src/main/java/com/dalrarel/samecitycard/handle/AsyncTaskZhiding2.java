/*
 * Requests preferential-offer listings for one city, district and page from the getPreferential
 * interface in the background, and returns the raw response body or an empty string. The caller
 * passes a single String array whose entries at positions 1, 2 and 3 become the form fields city,
 * area_country and page. Each run uses its own HTTP client and shuts it down afterwards.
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
 * 按城市、区县和页码请求优惠接口
 *
 * @ClassName: AsyncTaskZhiding2
 */
public class AsyncTaskZhiding2 extends AsyncTask<String[], String, String> {
	String SERVER_URL = com.dalrarel.samecitycard.base.AppConst.SERVER_URL + "interface.php?func=getPreferential";

	@Override
	protected String doInBackground(String[] ... str) {
		System.out.println("***************************************" + SERVER_URL);
		String flg = "";
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpPost request = new HttpPost(SERVER_URL);
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();//params
			// Every 市 character is stripped from the city name, so 广州市 is sent as 广州. An array
			// with fewer than four entries throws here, is caught below, and yields an empty
			// result.
			parameters.add(new BasicNameValuePair("city", str[0][1].toString().replace("市", "")));
			parameters.add(new BasicNameValuePair("area_country", str[0][2].toString()));
			parameters.add(new BasicNameValuePair("page", str[0][3].toString()));
			System.out.println( str[0][1].toString() + " " + str[0][2].toString());
			request.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));

			HttpResponse response = client.execute(request);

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
