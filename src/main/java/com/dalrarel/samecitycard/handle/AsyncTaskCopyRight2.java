/*
 * Fetches one page of text from the server's getSinglePage2 interface on a background thread,
 * posts the fixed form field id=3, and returns the raw response body as the task result. Each run
 * builds its own HTTP client and shuts it down afterwards, so no connection state is shared
 * between executions.
 */
package com.dalrarel.samecitycard.handle;

import android.os.AsyncTask;
import android.util.Log;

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
 * 请求版权接口
 * 
 * @ClassName: AsyncTaskCopyRight2
 */
public class AsyncTaskCopyRight2 extends AsyncTask<String, String, String> {
	/**
	 * Full endpoint, built once per task instance from the shared server base address.
	 */
	private String url=com.dalrarel.samecitycard.base.AppConst.SERVER_URL + "interface.php?func=getSinglePage2";

	@Override
	protected String doInBackground(String ... params) {
		String flg="";
		DefaultHttpClient client = new DefaultHttpClient();
		try {
				HttpPost request=new HttpPost(url);
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();//params

				parameters.add(new BasicNameValuePair("id", "3"));
				request.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));

				HttpResponse response=client.execute(request);

				// Only a 404 gives an empty result; any other status, 500 included, returns
				// whatever body the server sent.
				if(response.getStatusLine().getStatusCode()!=404){
					flg =EntityUtils.toString(response.getEntity());

				}else{
					flg="";
				}
			} catch (Exception e) {
				Log.e("AsyncTaskCopyRight2", "copyright request failed", e);
			} finally {
				client.getConnectionManager().shutdown();
			}
		// Exceptions are logged, and a failure also returns "".
		return flg;
	}
	
}
