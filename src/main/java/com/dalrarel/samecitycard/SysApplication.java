/*
 * Keeps a list of activities that can be finished together. Screens register themselves, and
 * exit() finishes each one not already finishing, then starts over empty. Each subclass keeps its
 * own static instance and therefore its own list.
 */
package com.dalrarel.samecitycard;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组页面的登记簿：页面 onCreate 时 addActivity，exit() 一次关闭登记过的全部页面。
 * SysApplication（发卡券流程）、SysApplication3（分类选择流程）、SysApplication4（红包中心）
 * 是三个互不相干的登记簿，各自持有自己的单例。
 */
public class SysApplication {
	private static SysApplication instance;

	private final List<Activity> mList = new ArrayList<Activity>();

	protected SysApplication() {
	}

	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	/** 登记页面（同一页面只登记一次） */
	public synchronized void addActivity(Activity activity) {
		if (activity != null && !mList.contains(activity)) {
			mList.add(activity);
		}
	}

	/** 关闭登记过的全部页面并清空登记 */
	public void exit() {
		List<Activity> activities;
		// The list is copied and cleared under the lock, and the activities are finished outside
		// it. Work triggered by finish() therefore cannot change the list being iterated.
		synchronized (this) {
			activities = new ArrayList<Activity>(mList);
			mList.clear();
		}
		for (Activity activity : activities) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
