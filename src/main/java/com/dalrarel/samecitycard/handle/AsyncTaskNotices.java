/*
 * Fetches notice data for an id from the getNotice endpoint on a background thread and returns the
 * raw response body. A 404 gives an empty string, but an exception gives null. Callers can use
 * that difference to tell a failed request from a missing notice, and must null-check the result
 * before using it.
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

public class AsyncTaskNotices extends AsyncTask<String, String, String> {
    private String url = com.dalrarel.samecitycard.base.AppConst.SERVER_URL + "interface.php?func=getNotice";


    @Override
    protected String doInBackground(String... str) {
        String result = "";

        // At least one argument is required; the lookup sits outside the try, so a missing
        // argument is not caught.
        String id = str[0];

        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpPost postMethod = new HttpPost(url);

            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("id", id));
            postMethod.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

            HttpResponse response = client
                    .execute(postMethod);
            if (response.getStatusLine().getStatusCode() != 404) {
                result = EntityUtils.toString(response.getEntity());
            }
        } catch (Exception e) {
            Log.e("AsyncTaskNotices", "getNotice request failed", e);
            // Deliberately differs from the 404 case, which leaves result as "".
            result = null;
        } finally {
            client.getConnectionManager().shutdown();
        }

        return result;
    }
}
