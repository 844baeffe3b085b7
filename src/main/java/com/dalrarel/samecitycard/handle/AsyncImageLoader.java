/*
 * Loads network images as Drawables and serves repeat URLs from an in-memory map of soft
 * references, which the runtime may clear under memory pressure. A miss queues a download on a
 * shared pool of three threads and stores the result when it succeeds. Whether or not it succeeds,
 * the callback is then posted to the main looper. The map is guarded by locking on itself, because
 * lookups run on the caller's thread and inserts run on pool threads.
 */
package com.dalrarel.samecitycard.handle;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.dalrarel.samecitycard.util.CacheImage;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片，带内存缓存（软引用）。
 * loaDrawable 命中缓存时直接返回 Drawable；否则返回 null，在后台线程下载，
 * 下载结束后在主线程回调 imageLoaded（下载失败时参数为 null）。
 */
public class AsyncImageLoader {

	/**
	 * Static, so every loader instance shares these three threads, while each instance keeps its
	 * own cache map.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

	private final Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public AsyncImageLoader() {
	}

	public Drawable loaDrawable(final String imageUrl, final ImageCallBack imageCallBack) {
		if (imageUrl == null) {
			return null;
		}
		synchronized (imageCache) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			if (softReference != null) {
				Drawable drawable = softReference.get();
				if (drawable != null) {
					return drawable;
				}
				// The drawable was reclaimed, so the stale entry is dropped and the image is
				// fetched again.
				imageCache.remove(imageUrl);
			}
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				if (drawable != null) {
					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					}
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (imageCallBack != null) {
							imageCallBack.imageLoaded(drawable);
						}
					}
				});
			}
		});
		// A null return tells the caller to wait for imageLoaded.
		return null;
	}

	/** 同步下载，失败返回 null */
	private static Drawable loadImageFromUrl(String url) {
		try {
			Bitmap bitmap = CacheImage.getHttpBitmap(url);
			return new BitmapDrawable(Resources.getSystem(), bitmap);
		} catch (Exception e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public interface ImageCallBack {
		void imageLoaded(Drawable imageDrawable);
	}
}
