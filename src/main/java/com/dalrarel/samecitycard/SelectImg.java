/*
 * Collects gallery images for a post and turns them into one string kept in the static imgStr.
 * Each gallery pick comes back through onActivityResult, which resolves a file path and adds it to
 * paths. showImgs rebuilds the thumbnail row from paths after every change, and tapping a
 * thumbnail removes it. The confirm button joins the paths and hands them to AsyncTaskImgByte
 * behind a progress dialog. When that finishes, imgStr is set and the screen closes. imgStr
 * outlives this screen, so later readers see the last result.
 */
package com.dalrarel.samecitycard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.samecitycard.handle.AsyncTaskImgByte;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择发布信息的图片（EditQiye / EditSend 用）。从相册选一张或几张，点"确定"后把图片压缩成 JPEG、
 * 转成十六进制串（AsyncTaskImgByte / StringUtil.PS），多张用逗号连起来存进 imgStr，
 * 发布页提交时作为 getRelease 的 picarr 发送。点缩略图可去掉这张。
 */
public class SelectImg extends Activity {
	/** 选好的图片：逗号连接的十六进制 JPEG 串；还没选过为 null */
	public static String imgStr = null;
	/** 图片长边压到不小于这个像素的最小尺寸 */
	private static final int IMAGE_MAX = 720;
	/**
	 * Request code checked in onActivityResult to recognise the gallery result.
	 */
	private static final int PICK = 11;

	private ImageView closeIV;
	private TextView countTV;
	private LinearLayout imgsLL;
	private Button pickBT;
	private Button okBT;
	/**
	 * File paths in pick order, with no duplicates. Both the thumbnails and the joined string
	 * follow this order.
	 */
	private List<String> paths = new ArrayList<String>();
	/**
	 * Kept in a field so onStop can dismiss it if the screen stops while the task is still
	 * running.
	 */
	ProgressDialog pdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectimg);
		closeIV = (ImageView) findViewById(R.id.closelogin);
		closeIV.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
			}
		});
		countTV = (TextView) findViewById(R.id.selectimg_count);
		imgsLL = (LinearLayout) findViewById(R.id.selectimg_imgs);
		pickBT = (Button) findViewById(R.id.selectimg_pick);
		pickBT.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(intent, PICK);
			}
		});
		okBT = (Button) findViewById(R.id.selectimg_ok);
		okBT.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// With no paths the task is never started, and imgStr keeps whatever value it had
				// before.
				if (paths.isEmpty()) {
					Toast.makeText(SelectImg.this, "请选择图片!!!", Toast.LENGTH_SHORT).show();
					return;
				}
				StringBuilder sb = new StringBuilder();
				// For paths a and b the task argument becomes "a|b".
				for (int i = 0; i < paths.size(); i++) {
					if (i > 0) {
						sb.append("|");
					}
					sb.append(paths.get(i));
				}
				// The last argument false makes the dialog non-cancelable, so the user waits for
				// processing to end.
				pdialog = ProgressDialog.show(SelectImg.this, "图片", "正在处理...", true, false);
				// AsyncTaskImgByte 在后台把 "|" 分隔的路径转成逗号连接的十六进制串
				new AsyncTaskImgByte(SelectImg.this, pdialog) {
					@Override
					protected void onPostExecute(StringBuilder result) {
						super.onPostExecute(result);
						// imgStr is assigned only here, after processing, so leaving earlier
						// leaves it unchanged.
						imgStr = result.toString();
						Toast.makeText(SelectImg.this, "已选择" + paths.size() + "张图片", Toast.LENGTH_SHORT).show();
						finish();
						overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
					}
				}.execute(sb.toString());
			}
		});
		showImgs();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or another request code is ignored, and the current list stays as it
		// is.
		if (requestCode != PICK || resultCode != RESULT_OK || data == null) {
			return;
		}
		String path = fabu.getRealFilePath(this, data.getData());
		if (path == null || !new File(path).isFile()) {
			Toast.makeText(this, "请重新选择", Toast.LENGTH_SHORT).show();
			return;
		}
		// The same file picked twice is kept once.
		if (!paths.contains(path)) {
			paths.add(path);
		}
		showImgs();
	}

	/** 把选好的图片画成缩略图，点一下去掉 */
	private void showImgs() {
		imgsLL.removeAllViews();
		// Thumbnails are 80 dp square. At density 2.0 that is 160 px, with a 16 px right margin.
		int size = (int) (80 * getResources().getDisplayMetrics().density);
		for (final String path : paths) {
			ImageView iv = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.rightMargin = size / 10;
			iv.setLayoutParams(lp);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A 3000x4000 photo gets 4 from getImageScale and is decoded at 1/16, about 250 px on
			// its long side, which is enough for a thumbnail.
			options.inSampleSize = getImageScale(path) * 4;
			Bitmap bm = BitmapFactory.decodeFile(path, options);
			if (bm != null) {
				iv.setImageBitmap(bm);
			} else {
				// A file that cannot be decoded still gets a tile, so the user can tap it to
				// remove it.
				iv.setImageResource(R.drawable.ic_error);
			}
			iv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// remove(Object) drops the first equal path, which is the only one because
					// paths holds no duplicates. The row is then rebuilt.
					paths.remove(path);
					showImgs();
				}
			});
			imgsLL.addView(iv);
		}
		countTV.setText("已选择" + paths.size() + "张图片，点图片可删除");
	}

	/**
	 * 解码图片时的 inSampleSize：2 的幂，使缩小后的长边仍不小于 IMAGE_MAX。
	 * 读不到尺寸时返回 1（不缩小）。
	 */
	public static int getImageScale(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating the pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int longSide = Math.max(options.outWidth, options.outHeight);
		int scale = 1;
		// Doubles while another halving still reaches IMAGE_MAX. A long side of 4000 passes at
		// 2000 and at 1000, then stops before 500, returning 4.
		while (longSide / (scale * 2) >= IMAGE_MAX) {
			scale *= 2;
		}
		return scale;
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	}

	@Override
	protected void onStop() {
		// Dismissing here keeps the dialog from outliving its window when the screen stops
		// mid-task.
		if (pdialog != null) {
			pdialog.dismiss();
		}
		super.onStop();
	}
}
