/*
 * Declares the loadingActivity hook that BaseActivity implements.
 */
package com.dalrarel.samecitycard.base;

public interface ActivityCommonListener {

    public void loadingActivity();
	
}
