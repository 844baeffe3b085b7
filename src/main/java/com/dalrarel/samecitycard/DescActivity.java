/*
 * Shows an HTML description in a WebView, either passed in directly or fetched from the server.
 * initViews reads the "type" extra: 0, which is also the default, loads the "data" extra at once.
 * Any other value sets the title and runs getList, whose thread posts GetBusinessNote, stores the
 * JSONArray in data and signals handler, which renders the first element's "content" and dismisses
 * the progress dialog.
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalrarel.samecitycard.util.CustomProgressDialog;
import com.dalrarel.samecitycard.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DescActivity extends Activity {
	private WebView ll_vipDesc;
	private CustomProgressDialog progDialog;
	private int type = 0;
	private JSONArray data;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				if (data != null) {
					try {
						JSONObject jsonObject = data.getJSONObject(0);
						String content = jsonObject.getString("content");
						loadData(content);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				if (progDialog != null) {
					progDialog.dismiss();
				}
			}
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_desc);
		initViews();
	}

	private void initViews() {
		TextView tv_title = findViewById(R.id.tv_title);
		ll_vipDesc = findViewById(R.id.wv_desc);

		// The field's initial 0 is the fallback when the extra is absent.
		type = getIntent().getIntExtra("type", type);
		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (type == 0){
			loadData(getIntent().getStringExtra("data"));
		} else {
			tv_title.setText("广告优势");
			getList();
		}
	}

	private void getList() {
		showProgressDialog();
		new Thread(() -> {
			data = HttpUtil.doPost(getApplicationContext(), "GetBusinessNote");
			handler.sendEmptyMessage(0);
		}).start();
	}

	/**
	 * Renders the string as UTF-8 HTML with no base URL; both the inline and the fetched paths use
	 * it.
	 */
	private void loadData(String content) {
		ll_vipDesc.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
	}

	/**
	 * Exceptions from creating or showing the dialog are swallowed, so loading goes on without it.
	 */
	private void showProgressDialog() {
		try {
			if (progDialog == null)
				progDialog = CustomProgressDialog.createDialog(this);
			progDialog.setCancelable(false);
			progDialog.show();
		} catch (Exception e) {

		}

	}
}
