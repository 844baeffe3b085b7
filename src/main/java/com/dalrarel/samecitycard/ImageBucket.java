/*
 * Holds a named group of items of type T with a public count.
 */
package com.dalrarel.samecitycard;

import java.util.ArrayList;

public class ImageBucket<T> {
	public int count = 0;
	public String bucketName;
	public ArrayList<T> imageList;
}
