/*
 * Shared static scratch state: a temporary video path, a temporary image path and two boolean
 * flags.
 */
package com.dalrarel.samecitycard.activityHelpers;

public class TempVideoAndPicHelper {

    private static TempVideoAndPicHelper instance;

    public static String tempVideo;
    public static String tempImage;
    public static boolean isCrop;
    public static boolean isRunnig;

}
