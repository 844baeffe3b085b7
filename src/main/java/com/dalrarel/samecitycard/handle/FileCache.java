/*
 * Keeps downloaded images on disk, one file per URL, named by the hex MD5 of the URL's UTF-8
 * bytes, under a directory chosen once when the class loads. savaBmpData writes PNG when the
 * bitmap has alpha and JPEG at quality 90 otherwise; getBmp decodes that same file back. The
 * instance holds no state; every path comes from the static strImgPath.
 */
package com.dalrarel.samecitycard.handle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.dalrarel.samecitycard.base.LocationApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * 焦点图的磁盘缓存（单例）。每个图片 URL 存为 strImgPath 下的一个文件（文件名为 URL 的 MD5），
 * 没网时页面只显示这里的图片；设置页"一键清理"删除 strImgPath 整个目录里的文件。
 */
public class FileCache {

	/**
	 * 缓存目录（以 / 结尾）：应用的外部缓存目录下的 imgcache/，外部存储不可用时用内部缓存目录；
	 * 应用尚未创建时（类先于 Application 加载）退回外部存储根目录下的 samecitycard/imgcache/。
	 */
	public static String strImgPath = cacheDir();

	private static FileCache instance;

	private FileCache() {
	}

	public static synchronized FileCache getInstance() {
		if (instance == null) {
			instance = new FileCache();
		}
		return instance;
	}

	/**
	 * 读取缓存的图片，没有或读不出时返回 null。
	 */
	public Bitmap getBmp(String url) {
		if (url == null) {
			return null;
		}
		File file = fileOf(url);
		// isFile is false both for a missing path and for a directory with that name.
		if (!file.isFile()) {
			return null;
		}
		try {
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * 把图片存入缓存（覆盖旧文件）。bmp 为空时不做任何事。
	 *
	 * @return 是否写入成功
	 */
	public boolean savaBmpData(String url, Bitmap bmp) {
		// A recycled bitmap cannot be compressed, so it is turned away before any file is opened.
		if (url == null || bmp == null || bmp.isRecycled()) {
			return false;
		}
		File dir = new File(strImgPath);
		// The directory is made on the first save, so reads before any save simply miss.
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		File file = fileOf(url);
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			Bitmap.CompressFormat format = bmp.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
			boolean ok = bmp.compress(format, 90, out);
			out.flush();
			return ok;
		} catch (IOException e) {
			// Removes the partly written file after a write error.
			file.delete();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	private static File fileOf(String url) {
		return new File(strImgPath, md5(url));
	}

	private static String md5(String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Each byte becomes two lowercase hex digits, which gives a 32-character file
				// name.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// If the digest can't be computed, the decimal string of hashCode is used as the name.
			return String.valueOf(s.hashCode());
		}
	}

	private static String cacheDir() {
		File base = null;
		Context context = LocationApplication.getInstance();
		if (context != null) {
			base = context.getExternalCacheDir();
			if (base == null) {
				base = context.getCacheDir();
			}
		}
		if (base == null) {
			base = new File(Environment.getExternalStorageDirectory(), "samecitycard");
		}
		// The trailing slash lets callers add a file name straight onto the path.
		return new File(base, "imgcache").getAbsolutePath() + "/";
	}
}
