package com.dalrarel.samecitycard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrarel.samecitycard.PlayerStatusListener;
import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.VideoModel;

import org.json.JSONArray;

/**
 * 我分享的视频: the VideoScDzAdapter list for shared videos. Rows come from the same video rows,
 * bound by VideoScDzAdapter in "up" mode (the like icon follows each video's islike). The shared
 * row adds tv_shared_look (who viewed the share), which carries the row's VideoModel as its tag
 * and goes to the same click listener.
 */
public class VideoSharedAdapter extends VideoScDzAdapter {

    /**
     * The like-icon mode of the shared list: follow each item's islike.
     */
    private static final String SHARED_TYPE = "up";

    private Context context;
    private View.OnClickListener listener;

    public VideoSharedAdapter(Context context, JSONArray data, View.OnClickListener listener, PlayerStatusListener statusListener) {
        super(context, data, listener, SHARED_TYPE, statusListener);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Replaces the list (the first page) and redraws.
     */
    public void setData(JSONArray data) {
        setData(data, SHARED_TYPE);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // The shared row layout holds every view VideoScDzAdapter binds plus tv_shared_look;
        // handing it in as convertView makes the base class bind it instead of its own row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.videosharedadapter_item, null);
        }
        View v = super.getView(i, convertView, parent);
        View look = v.findViewById(R.id.tv_shared_look);
        // The base class tags rl_video_left with the row's model only when the row was read.
        Object model = v.findViewById(R.id.rl_video_left).getTag();
        if (model instanceof VideoModel && ((VideoModel) model).getIndex() == i) {
            look.setTag(model);
            look.setOnClickListener(listener);
        } else {
            look.setTag(null);
            look.setOnClickListener(null);
        }
        return v;
    }
}
