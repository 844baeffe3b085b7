/*
 * Holds two fixed error-label strings: an image-update error and a JSON error.
 */
package com.dalrarel.samecitycard.base;

public interface AppBugInfoConst {

	public static final String ERROR_MYCLS_IMGUPDATA = "my.java updateImage Error";
	
	public static final String ERROR_JSONEXCEPTION = "json_error";
}
