/*
 * Serializable holder for one pickable media entry, which starts unselected.
 */
package com.dalrarel.samecitycard.entity;

import java.io.Serializable;

public class VideoItem implements Serializable {

    public String imagePath;
    public String imageId;
    public double size;
    public boolean isSelected = false;
}
