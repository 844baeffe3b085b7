/*
 * Serializable record of one image's id, two paths and a selection flag, unselected at first.
 */
package com.dalrarel.samecitycard;

import java.io.Serializable;

public class ImageItem implements Serializable{
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
	
}
