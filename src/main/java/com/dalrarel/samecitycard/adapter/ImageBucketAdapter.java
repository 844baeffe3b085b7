package com.dalrarel.samecitycard.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrarel.samecitycard.ImageBucket;
import com.dalrarel.samecitycard.ImageItem;
import com.dalrarel.samecitycard.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 相册文件夹列表: one cell per ImageBucket, showing its first picture as the cover, the
 * bucketName and its count. selectedName names the folder picked last; that cell shows a check
 * mark ("" marks none).
 */
public class ImageBucketAdapter extends BaseAdapter {
	private Activity act;
	private List<ImageBucket> dataList;
	/**
	 * Compared with equals against bucketName, so two folders with the same name would both show
	 * the check mark.
	 */
	private String selectedName;

	private DisplayImageOptions options;
	private ImageLoader mImageLoader;

	public ImageBucketAdapter(Activity act, List<ImageBucket> list, String selectedName) {
		this.act = act;
		this.dataList = list;
		this.selectedName = selectedName;
		this.mImageLoader = ImageLoader.getInstance();
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_empty)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_error)
				// 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)
				// 本地图片不必再缓存到SD卡
				.considerExifParams(true)
				// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片的解码类型
				.build();// 构建完成
	}

	@Override
	public int getCount() {
		// A null list gives zero cells instead of a crash.
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only for a new cell; a recycled cell takes its holder
		// from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(act).inflate(R.layout.imagebucketadapter_item, null);
			holder = new ViewHolder();
			holder.cover = (ImageView) convertView.findViewById(R.id.bucket_cover);
			holder.selected = (ImageView) convertView.findViewById(R.id.bucket_selected);
			holder.name = (TextView) convertView.findViewById(R.id.bucket_name);
			holder.count = (TextView) convertView.findViewById(R.id.bucket_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageBucket bucket = dataList.get(position);
		holder.name.setText(bucket.bucketName);
		holder.count.setText(String.valueOf(bucket.count));
		// Visibility is set on every bind, both ways, because a recycled cell may still show the
		// check mark of the folder it held before.
		holder.selected.setVisibility(!TextUtils.isEmpty(selectedName)
				&& selectedName.equals(bucket.bucketName) ? View.VISIBLE : View.GONE);
		// An empty cover string makes the loader show the ic_empty drawable set in options.
		mImageLoader.displayImage(coverUri(bucket), holder.cover, options);
		return convertView;
	}

	/**
	 * The first picture's thumbnail, else the picture itself; "" (the empty placeholder) for a
	 * folder without pictures.
	 */
	private static String coverUri(ImageBucket bucket) {
		if (bucket.imageList == null || bucket.imageList.isEmpty()) {
			return "";
		}
		Object first = bucket.imageList.get(0);
		// imageList is read as plain objects; a first element that is not an ImageItem leaves the
		// folder without a cover.
		if (!(first instanceof ImageItem)) {
			return "";
		}
		ImageItem item = (ImageItem) first;
		String path = !TextUtils.isEmpty(item.thumbnailPath) ? item.thumbnailPath : item.imagePath;
		if (TextUtils.isEmpty(path)) {
			return "";
		}
		return path.contains("://") ? path : "file://" + path;
	}

	static class ViewHolder {
		ImageView cover;
		ImageView selected;
		TextView name;
		TextView count;
	}
}
