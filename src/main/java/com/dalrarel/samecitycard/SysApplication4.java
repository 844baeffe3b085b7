/*
 * A separate registry with its own lazily created singleton, reusing the parent's add and exit
 * logic on its own list.
 */
package com.dalrarel.samecitycard;

/**
 * 红包中心（hongbaozhongxin）的页面登记簿，与 SysApplication 各自独立。
 */
public class SysApplication4 extends SysApplication {
	private static SysApplication4 instance;

	private SysApplication4() {
	}

	public static synchronized SysApplication4 getInstance() {
		if (instance == null) {
			instance = new SysApplication4();
		}
		return instance;
	}
}
