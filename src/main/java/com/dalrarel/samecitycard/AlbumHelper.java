package com.dalrarel.samecitycard;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册扫描（单例）：从媒体库读出全部图片，按所在文件夹分组为 ImageBucket（元素为 ImageItem）。
 * 先 init(Context)，再 getImagesBucketList(refresh, callback)：扫描在后台线程进行，
 * 结果也在该后台线程回调（调用方自行切回主线程）。refresh 为 false 且已扫描过时直接回调上次的结果。
 */
public class AlbumHelper {
	private static AlbumHelper instance;

	private Context context;
	private ContentResolver cr;
	private List<ImageBucket> bucketList;

	private AlbumHelper() {
	}

	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		if (this.context == null) {
			this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			cr = this.context.getContentResolver();
		}
	}

	/**
	 * 后台扫描并回调文件夹列表（按每个文件夹最新图片的时间，新的在前）。
	 */
	public void getImagesBucketList(final boolean refresh, final OnImagesBucketListListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<ImageBucket> result;
				synchronized (AlbumHelper.this) {
					if (refresh || bucketList == null) {
						bucketList = buildImagesBucketList();
					}
					result = new ArrayList<ImageBucket>(bucketList);
				}
				if (listener != null) {
					listener.onImagesBucketList(result);
				}
			}
		}).start();
	}

	/** 缩略图：image_id -> 缩略图路径 */
	private Map<String, String> getThumbnails() {
		Map<String, String> thumbnails = new HashMap<String, String>();
		Cursor cur = null;
		try {
			cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA},
					null, null, null);
			if (cur != null) {
				int idIndex = cur.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
				int dataIndex = cur.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
				while (cur.moveToNext()) {
					thumbnails.put(cur.getString(idIndex), cur.getString(dataIndex));
				}
			}
		} catch (Exception e) {
			// 没有缩略图表时用原图
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return thumbnails;
	}

	@SuppressWarnings("unchecked")
	private List<ImageBucket> buildImagesBucketList() {
		Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		if (cr == null) {
			return new ArrayList<ImageBucket>();
		}
		Map<String, String> thumbnails = getThumbnails();
		String[] columns = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
		Cursor cur = null;
		try {
			cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (cur != null) {
				int idIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
				int pathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				int bucketIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
				int bucketNameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				while (cur.moveToNext()) {
					String path = cur.getString(pathIndex);
					if (path == null) {
						continue;
					}
					String id = cur.getString(idIndex);
					String bucketId = cur.getString(bucketIdIndex);
					String bucketName = cur.getString(bucketNameIndex);

					ImageBucket<ImageItem> bucket = buckets.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket<ImageItem>();
						bucket.imageList = new ArrayList<ImageItem>();
						bucket.bucketName = bucketName;
						buckets.put(bucketId, bucket);
					}
					ImageItem item = new ImageItem();
					item.imageId = id;
					item.imagePath = path;
					String thumb = thumbnails.get(id);
					item.thumbnailPath = thumb != null ? thumb : path;
					bucket.imageList.add(item);
					bucket.count++;
				}
			}
		} catch (Exception e) {
			// 没有读取权限等：返回已读到的部分
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return new ArrayList<ImageBucket>(buckets.values());
	}

	/** 文件夹列表回调（在后台线程调用） */
	public interface OnImagesBucketListListener {
		void onImagesBucketList(List<ImageBucket> list);
	}
}
