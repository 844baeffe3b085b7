/*
 * Collects feedback text and a phone number, validates them and submits them to the server. The
 * submit button checks that both fields are non-empty and that StringUtil.isMobile accepts the
 * number, then shows a progress dialog and starts a thread that posts SendMessage with the two
 * values. The thread stores the result in the shared field data, and message 0 wakes handler,
 * which reports success or failure and dismisses the dialog. On success the screen closes.
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.samecitycard.util.CustomProgressDialog;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.dalrarel.samecitycard.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Feedback extends Activity {

	private CustomProgressDialog progDialog;
	private ImageView closeIV;
	private EditText edt_register_infoET;
	private EditText edt_register_iphoneET;
	private TextView tijiaoIV;
	JSONArray data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		closeIV = (ImageView) findViewById(R.id.closelogin);
		closeIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
			}
		});
		this.edt_register_infoET = (EditText) findViewById(R.id.edt_register_info);
		this.edt_register_iphoneET = (EditText) findViewById(R.id.edt_register_iphone);
		this.tijiaoIV = (TextView) findViewById(R.id.tijiao);
		this.tijiaoIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = Feedback.this.edt_register_infoET.getText().toString().trim();
				// Text is trimmed first, so input made only of whitespace counts as empty.
				if (content.length() == 0) {
					Feedback.this.edt_register_infoET.setFocusable(true);
					Toast.makeText(Feedback.this.getApplication(), "反馈意见不可为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				String tel = Feedback.this.edt_register_iphoneET.getText().toString().trim();
				// 3 is InputType.TYPE_CLASS_PHONE; this switches the field to a phone keyboard for
				// later edits.
				Feedback.this.edt_register_iphoneET.setInputType(3);
				if (tel.length() == 0) {
					Toast.makeText(Feedback.this.getApplication(), "手机号不可为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				boolean b = StringUtil.isMobile(tel);
				if (b == true) {
					// The dialog cannot be cancelled, which blocks further taps until handler
					// dismisses it.
					Feedback.this.showProgressDialog();
					new Thread(new Runnable() {
						public void run() {
							// Values are read from the fields again on this thread and sent under
							// the keys content and tel.
							Map<String, String> map = new HashMap<String, String>();
							map.put("content", Feedback.this.edt_register_infoET.getText().toString().trim());
							map.put("tel", Feedback.this.edt_register_iphoneET.getText().toString().trim());
							data = HttpUtil.doPost(Feedback.this, "SendMessage", map);
							handler.sendEmptyMessage(0);
						}
					}).start();
				} else {
					Toast.makeText(Feedback.this.getApplication(), "手机号格式错误！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("InflateParams")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				if (data != null) {
					try {
						// Success requires the first element's result to be the string "1"; any
						// other value shows 提交失败, while null data or an empty array shows no toast
						// at all.
						if (((JSONObject) data.get(0)).getString("result").equals("1")) {
							Toast.makeText(getApplication(), "提交成功", Toast.LENGTH_SHORT).show();
							finish();
							overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
						} else {
							Toast.makeText(getApplication(), "提交失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				// Dismissed on every outcome, so the form becomes usable again after a failure.
				if (progDialog != null) {
					progDialog.dismiss();
				}
			}
		}
	};

	private void showProgressDialog() {
		if (progDialog == null)
			progDialog = CustomProgressDialog.createDialog(this);
		progDialog.setCancelable(false);
		progDialog.show();
	}
}
