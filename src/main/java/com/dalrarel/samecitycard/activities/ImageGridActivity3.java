/*
 * Shows a grid of video items passed in the intent under "imagelist", through VideoGridAdapter.
 * The confirm button copies the adapter map's values and stores the first one in
 * TempVideoAndPicHelper.tempVideo, then closes. The handler given to the adapter shows a limit
 * toast for message code 0.
 */
package com.dalrarel.samecitycard.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.samecitycard.AlbumHelper;
import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.activityHelpers.TempVideoAndPicHelper;
import com.dalrarel.samecitycard.adapter.VideoGridAdapter;
import com.dalrarel.samecitycard.entity.VideoItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ImageGridActivity3 extends Activity {
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	List<VideoItem> dataList;
	GridView gridView;
	VideoGridAdapter adapter;
	AlbumHelper helper;
	Button bt;
	private int position;
	int uidNum = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		TextView t3 = (TextView) findViewById(R.id.textView3);
		t3.setText("确认视频");
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());

		// Unchecked cast. The extra must be a serialized List of VideoItem, and if it is absent
		// the adapter receives null.
		dataList = (List<VideoItem>) getIntent().getSerializableExtra(
				EXTRA_IMAGE_LIST);
		position = getIntent().getIntExtra("position", -1);
		initView();
		bt = (Button) findViewById(R.id.bt);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> list = new ArrayList<>();
				// Values are collected in the map's iteration order, so with several entries that
				// order decides which one is kept. With none, tempVideo is left unchanged and the
				// screen still closes.
				Collection<String> c = adapter.map.values();
				Iterator<String> it = c.iterator();
				for (; it.hasNext();) {
					list.add(it.next());
				}
				if (!list.isEmpty()) {
					TempVideoAndPicHelper.tempVideo = list.get(0);
				}
				finish();

			}
		});

	}

	/**
	 * Closes without touching tempVideo.
	 */
	public void goback(View view) {// 返回按钮
		finish();
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only code 0 is handled; any other message is ignored.
			switch (msg.what) {
				case 0:
					Toast.makeText(ImageGridActivity3.this, "最多上传1张图片!",
							Toast.LENGTH_LONG).show();
					break;
			}
		}
	};

	private void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
		// A transparent selector hides the grid's default press highlight.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new VideoGridAdapter(this, dataList, mHandler, uidNum);
		gridView.setAdapter(adapter);
		// The label becomes "确认" whatever the count is.
		adapter.setTextCallback(new VideoGridAdapter.TextCallback() {
			@Override
			public void onListen(int count) {
				bt.setText("确认");
			}

		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Item clicks only redraw the grid here; position and id are ignored.
				adapter.notifyDataSetChanged();
			}

		});

	}

}
