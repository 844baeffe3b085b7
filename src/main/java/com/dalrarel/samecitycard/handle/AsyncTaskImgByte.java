/*
 * Splits a pipe-delimited string on a background thread, passes each piece through StringUtil.PS
 * and joins the outputs with commas. It then dismisses the caller's progress dialog.
 */
package com.dalrarel.samecitycard.handle;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dalrarel.samecitycard.util.StringUtil;

public class AsyncTaskImgByte extends AsyncTask<String, String, StringBuilder> {  

	ProgressDialog pdialog = null;
	public AsyncTaskImgByte(Context act, ProgressDialog pdialog) {
		this.pdialog = pdialog;

	}
	@Override
	protected StringBuilder doInBackground(String... str) {
		String[] value = str[0].toString().split("\\|");
		StringBuilder sb = new StringBuilder();
		// pre is empty for the first piece and "," after that, so "a|b|c" becomes
		// PS(a),PS(b),PS(c) with no leading or trailing comma.
		String pre = "";
		for (int i = 0; i < value.length; i++) {
			sb.append(pre);
			sb.append(StringUtil.PS(value[i]));
			pre = ",";
		}
		return sb;
	}
	protected void onPostExecute(StringBuilder textView) {
		pdialog.dismiss();
	};
}
