/*
 * Posts an area name to the server's getArea endpoint on a background thread and returns the
 * response body. A 404 or any exception yields an empty string. The static sendPost helper sends
 * an already-encoded parameter string with a plain URLConnection and gathers the reply line by
 * line; it keeps no state and can be called from any thread that may block on network I/O.
 */
package com.dalrarel.samecitycard.handle;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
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

public class AsyncTaskCity extends AsyncTask<String, String, String> {
	private String url = com.dalrarel.samecitycard.base.AppConst.SERVER_URL + "interface.php?func=getArea";

	@Override
	protected String doInBackground(String... str) {
		String result = "";

		// Only the first argument is read; execute must be called with at least one string, or the
		// lookup throws before the try is entered.
		String area = str[0];
		
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpPost postMethod = new HttpPost(url);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("area_name", area));
			postMethod.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

			HttpResponse response = client
					.execute(postMethod);
			if (response.getStatusLine().getStatusCode() != 404) {
				result = EntityUtils.toString(response.getEntity());
			}
			// Prints the body to standard output even when it is empty.
			System.out.println("||||" + result);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}

		return result;
	}
	
	/**
	 * Blocking call, so it must not run on the main thread. param is written as-is, so it must
	 * already be form-encoded, for example "a=1&b=2".
	 */
	public static String sendPost(String url, String param) {  
        String result = "";  
        PrintWriter out = null;  
        BufferedReader in = null;  
        try {  
            URL realUrl = new URL(url);  
            // 打开和URL之间的连接  
            URLConnection conn = realUrl.openConnection();  
            // 设置通用的请求属性  
            conn.setRequestProperty("accept", "*/*");  
            conn.setRequestProperty("connection", "Keep-Alive");  
            conn.setRequestProperty("user-agent",  
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");  
            // 发送POST请求必须设置如下两行  
            conn.setDoOutput(true);  
            conn.setDoInput(true);  
            // 获取URLConnection对象对应的输出流  
            out = new PrintWriter(conn.getOutputStream());  
            // 发送请求参数  
            out.print(param);  
            // flush输出流的缓冲  
            out.flush();  
            // 定义BufferedReader输入流来读取URL的响应  
            in = new BufferedReader(  
                    new InputStreamReader(conn.getInputStream()));  
            String line;  
            while ((line = in.readLine()) != null) {  
                // Each line is prefixed with a newline, so the lines "a" and "b" produce "\na\nb"
                // and any non-empty result starts with a newline.
                result += "\n" + line;  
            }  
        } catch (Exception e) {  
            // After a failure, whatever was read before the exception is still returned.
            System.out.println("发送POST请求出现异常！" + e);  
            e.printStackTrace();  
        }  
        //使用finally块来关闭输出流、输入流  
        finally{  
            // The writer is closed before the reader; a null check guards each, since either may
            // never have been opened.
            try{  
                if(out!=null){  
                    out.close();  
                }  
                if(in!=null){  
                    in.close();  
                }  
            }  
            catch(IOException ex){  
                ex.printStackTrace();  
            }  
        }  
        return result;  
    }  
}
