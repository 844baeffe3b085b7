/*
 * A separate registry with its own lazily created singleton, reusing the parent's add and exit
 * logic on its own list.
 */
package com.dalrarel.samecitycard;

/**
 * 分类选择流程（fenlei、fenlei4）的页面登记簿，与 SysApplication 各自独立。
 */
public class SysApplication3 extends SysApplication {
	private static SysApplication3 instance;

	private SysApplication3() {
	}

	public static synchronized SysApplication3 getInstance() {
		if (instance == null) {
			instance = new SysApplication3();
		}
		return instance;
	}
}
