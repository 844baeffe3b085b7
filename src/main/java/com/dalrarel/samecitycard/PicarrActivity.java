package com.dalrarel.samecitycard;

import android.content.Intent;
import android.os.Bundle;

import com.dalrarel.samecitycard.activities.PicarrImageGridActivity;
import com.dalrarel.samecitycard.activities.ZhuChengUpdateImageGridActivity;
import com.dalrarel.samecitycard.activities.ZhuChengUpdatePicarrActivity;

import java.util.List;

/**
 * 发布名片选图：相册文件夹列表。与城主信息的选图 (ZhuChengUpdatePicarrActivity) 是同一个页面，
 * 只是点开文件夹后进入 PicarrImageGridActivity，选好的图片交给发布页：
 * fabu 按 fabu.kkk 放进门脸 (0) / 环境 (1) / 其他 (2) 图片；带 "zhuce" 附加值时放进 zhuce 的图片。
 * 发布页在 onResume 里刷新图片列表。
 * 附加值 "uidNum"：最多几张图（fabu 传字符串 "8"），减去已有的张数就是还能选几张。
 */
public class PicarrActivity extends ZhuChengUpdatePicarrActivity {

	/** 选中的图片要放进的两个列表：显示用 imglist，提交用 datalist（都存本地路径） */
	public static List<String> imglist;
	public static List<String> datalist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent.getBooleanExtra("zhuce", false)) {
			imglist = zhuce.imglist;
			datalist = zhuce.datalist;
		} else if (fabu.kkk == 1) {
			imglist = fabu.imglist_huanjing;
			datalist = fabu.datalist_huanjing;
		} else if (fabu.kkk == 2) {
			imglist = fabu.imglist3;
			datalist = fabu.datalist3;
		} else {
			imglist = fabu.imglist_menlian;
			datalist = fabu.datalist_menlian;
		}
		int max = 8;
		Object uidNum = intent.getExtras() == null ? null : intent.getExtras().get("uidNum");
		try {
			if (uidNum != null) {
				max = Integer.parseInt(uidNum.toString());
			}
		} catch (NumberFormatException e) {
		}
		// 文件夹页按 int 读 "uidNum"：换成还能选的张数
		intent.putExtra("uidNum", Math.max(0, max - datalist.size()));
		intent.putExtra("position", datalist.size() - 1);
		super.onCreate(savedInstanceState);
	}

	/** 文件夹页打开的是城主信息的图片网格，这里换成发布名片的 */
	@Override
	public void startActivity(Intent intent) {
		if (intent.getComponent() != null && ZhuChengUpdateImageGridActivity.class.getName()
				.equals(intent.getComponent().getClassName())) {
			intent.setClass(this, PicarrImageGridActivity.class);
		}
		super.startActivity(intent);
	}

	/** 网格确认后调用：按顺序加入还没有的图片，不超过 max 张 */
	public static void addPicked(List<String> paths, int max) {
		if (imglist == null || datalist == null) {
			return;
		}
		int added = 0;
		for (String path : paths) {
			if (added >= max) {
				break;
			}
			if (path == null || datalist.contains(path)) {
				continue;
			}
			datalist.add(path);
			imglist.add(path);
			added++;
		}
	}
}
