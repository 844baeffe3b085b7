/*
 * Describes one local media file by kind, file path, thumbnail path, duration, size and display
 * name, all held in public mutable fields.
 */
package com.dalrarel.samecitycard.entity;

//上传媒体类
public class MediaLocalBean {

    public enum Type{
        Video,Image
    }

    public Type currentType;
    public String path;     //文件路径
    public String thumbPath; //视频略缩图
    public int duration;//长度
    public long size;
    public String displayName;

    public MediaLocalBean(Type currentType, String path, int duration, String displayName) {

    }

    /**
     * Assigns each argument to the public field of the same name; size is a long, so values beyond
     * 2147483647 fit.
     */
    public MediaLocalBean(Type currentType, String path,  String thumbPath,int duration,long size,String displayName) {
        this.currentType = currentType;
        this.path = path;
        this.thumbPath = thumbPath;
        this.duration = duration;
        this.size = size;
        this.displayName = displayName;
    }



}
