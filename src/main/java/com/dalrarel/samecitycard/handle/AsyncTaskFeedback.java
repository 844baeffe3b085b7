/*
 * Sends user feedback as a content, tel and email form to the sendmessage endpoint on a background
 * thread. The constructor splits a single pipe-delimited string into those three fields before the
 * task starts. doInBackground posts them, and onPostExecute dismisses the caller's progress
 * dialog. A 404 or any failure yields an empty string.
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

public class AsyncTaskFeedback extends AsyncTask<String, String, String>{  
	String SERVER_URL = com.dalrarel.samecitycard.base.AppConst.SERVER_URL + "interface.php?func=sendmessage";
	private String[] value=null;
	ProgressDialog pdialog = null;
	
	/**
	 * sendStr must contain content, tel and email in that order, separated by '|'; a null sendStr
	 * throws here, in the caller's thread.
	 */
	public AsyncTaskFeedback(Context act,String sendStr,ProgressDialog pdialog){
		this.pdialog = pdialog;
		// A limit of -1 keeps trailing empty fields, so "hi||" gives ["hi", "", ""]. Without it
		// the array would shrink to one element and value[1] would fail.
		value = sendStr.split("\\|", -1);
	}
    
    @Override
    protected String doInBackground(String... str) {  
        String result = "";  
          
        DefaultHttpClient client = new DefaultHttpClient();
        try {  
            HttpPost postMethod = new HttpPost(SERVER_URL);
            
            List< NameValuePair > params = new ArrayList< NameValuePair >();
            // With fewer than three parts, for example "hi" with no pipes, value[1] throws; the
            // catch turns this into a "" result.
            params.add(new BasicNameValuePair("content", value[0]));
            params.add(new BasicNameValuePair("tel", value[1]));
            params.add(new BasicNameValuePair("email", value[2]));
            
            postMethod.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));  
              
            HttpResponse response = client.execute(postMethod);  
            if (response.getStatusLine().getStatusCode() != 404) {  
                result = EntityUtils.toString(response.getEntity());  
            }  
        } catch (Exception e) {  
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
          
        return result;  
    }  
    /**
     * Called on the main thread after the background work, so the dialog closes whether or not the
     * post succeeded.
     */
    protected void  onPostExecute(String textView) {
    	 pdialog.dismiss();
    }; 
}
