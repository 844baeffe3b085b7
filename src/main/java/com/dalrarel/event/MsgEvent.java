/*
 * Pairs a string tag with an arbitrary payload so one event type can carry different messages; the
 * constants are the known tag values.
 */
package com.dalrarel.event;

public class MsgEvent {
    public static final String EVENT_TAG_BUKHELPER_INIT = "buker";
    public static final String EVENT_TAG_IMG_CONFIRM = "pic_confirm";
    public static final String EVENT_TAG_VIDEO_CONFIRM = "video_confirm";
    public static final String EVENT_TAG_VIDEO_UP = "pic_pick";
    public String tag;
    public Object data;

    public MsgEvent(String tag, Object data) {
        this.tag = tag;
        this.data = data;
    }
}
