/*
 * Lists videos held as a raw JSONArray of objects, one item_video_sc_dz row each. A type string
 * changes only how the like icon is drawn. Each bind reads the entry's fields by key and builds a
 * VideoModel with its ids, like state, media URLs and share text. That model becomes the tag of
 * every clickable view, and all of them share one click listener. The view fields hold the views
 * of the row bound last and are looked up again on every call. refresh, more and setData all
 * replace the array rather than merge into it.
 */
package com.dalrarel.samecitycard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import com.dalrarel.samecitycard.PlayerStatusListener;
import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.VideoModel;
import com.dalrarel.samecitycard.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoScDzAdapter extends BaseAdapter {

    private Context context;
    private PlayerStatusListener statusListener;
    private View.OnClickListener listener;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    private JSONArray data;
    private VideoModel model;
    private ImageView ivLogo;
    private TextView tvName;
    private ImageView likePic;
    private ImageView thumbImageView;
    private JZVideoPlayerStandard player;
    private View vLeft;
    private RelativeLayout rlShare;
    private RelativeLayout rlDz;
    private int width_all;

    /**
     * Chooses the like-icon rule in getView: "up" follows each entry's islike flag, and "like"
     * always shows the liked icon.
     */
    private String type = "";

    public VideoScDzAdapter(Context context, JSONArray data, View.OnClickListener listener, String type, PlayerStatusListener statusListener) {
        this.context = context;
        this.listener = listener;
        this.statusListener = statusListener;
        this.data = data;
        // 初始化 UIL 配置
        mImageLoader = ImageLoader.getInstance();
        this.type = type;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ScreenUtil screenUtil = new ScreenUtil(context);
        width_all = screenUtil.getScreenSize("width");
    }

    @Override
    public int getCount() {
        return data != null ? data.length() : 0;
    }

    @Override
    public Object getItem(int position) {
        Object object = null;
        try {
            // An index outside the array makes JSONArray.get throw; the error is printed and the
            // method returns null.
            object = data.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the array, but redraws only when the new one is non-null.
     */
    public void refresh(JSONArray data) {
        this.data = data;
        if (data != null) {
            notifyDataSetChanged();
        }
    }

    @SuppressLint({"NewApi", "InflateParams"})
    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        View v = convertView;
        // There is no holder here: views are looked up again on every bind and parked in the
        // adapter's fields.
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.item_video_sc_dz, null);
        }

        JSONObject object = null;
        try {
            // If the entry at i is missing or is not an object, the error is only printed and
            // object stays null. The row is then returned showing whatever a recycled view last
            // held.
            object = data.getJSONObject(i);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        player = v.findViewById(R.id.detail_player);
        ivLogo = v.findViewById(R.id.iv_video_logo);
        tvName = v.findViewById(R.id.tv_video_name);
        vLeft = v.findViewById(R.id.rl_video_left);
        rlShare = v.findViewById(R.id.rl_fx);
        rlDz = v.findViewById(R.id.rl_dz);
        likePic = v.findViewById(R.id.iv_video_1);
        TextView tvVideoNum = v.findViewById(R.id.tv_video_1);

        // The player's tag is the row position as a string, rewritten on each bind so that it
        // follows recycling.
        player.setTag(String.valueOf(i));

        if (object != null) {
            // Each getString below throws on a missing key, which skips the rest of this block.
            // For example, an entry without bid keeps its images, player and title but gets no
            // model tags and no click listeners.
            try {
                mImageLoader.displayImage(object.getString("picurl"), ivLogo, options);
                thumbImageView = new ImageView(context);
                mImageLoader.displayImage(object.getString("videopic"), player.thumbImageView, options);
                // Same 16:9 sizing from the screen width as in the main video list.
                player.getLayoutParams().width = width_all;
                player.getLayoutParams().height = width_all * 9 / 16;
                player.setUp(object.getString("videofile"), 0, "");
                tvName.setText(object.getString("title"));

                String vid = object.getString("vid");
                String videoPic = object.getString("videopic");
                String videoFile = object.getString("videofile");
                object.getString("picurl");
                String bid = object.getString("bid");
                object.getString("title");
                String isLike = object.getString("islike");
                String likecounts = object.getString("likecounts");
                String shareUrl = object.getString("shareurl");
                String shareLogo = object.getString("sharelogo");
                String shareTitle = object.getString("sharetitle");
                String shareDec = object.getString("sharetitle");

                // VideoAdapter passes the entry's favourite flag as the second argument; here it
                // is left empty.
                model = new VideoModel(vid, "");
                model.setShareurl(shareUrl);
                model.setIndex(i);
                model.setSharetitle(shareTitle);
                model.setSharelogo(shareLogo);
                model.setSharedec(shareDec);

                // The model's like flag is true only for the exact string "1".
                model.setLike(isLike.equals("1"));
                model.setVid(vid);
                model.setBid(bid);
                model.setVideofile(videoFile);
                model.setVideopic(videoPic);
                vLeft.setTag(model);
                vLeft.setOnClickListener(listener);

                if (likecounts != null) {
                    tvVideoNum.setText(likecounts);
                } else {
                    tvVideoNum.setText("0");
                }

                // With type "up", only islike "0" shows the not-liked icon, and any other value
                // shows the liked one.
                if (type.equals("up")) {
                    if(isLike.equals("0")) {
                        likePic.setImageDrawable(context.getResources().getDrawable(R.drawable.video_dz_n));
                    } else {
                        likePic.setImageDrawable(context.getResources().getDrawable(R.drawable.video_dz_y));
                    }
                } else if (type.equals("like")) {
                    likePic.setImageDrawable(context.getResources().getDrawable(R.drawable.video_dz_y));
                }

                player.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);

                // The logo and name open the video's shop; a video without one ("" bid) has none.
                ivLogo.setTag(model);
                // Passing null also removes a listener that a recycled row left behind from an
                // entry that had a shop.
                ivLogo.setOnClickListener(bid.isEmpty() ? null : listener);

                tvName.setTag(model);
                tvName.setOnClickListener(bid.isEmpty() ? null : listener);

                rlDz.setTag(model);
                // The like and share controls always get the listener, whatever the bid.
                rlDz.setOnClickListener(listener);

                rlShare.setTag(model);
                rlShare.setOnClickListener(listener);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return v;
    }

    public void more(JSONArray data) {
        // Swaps in the given array rather than appending to it, so the caller hands over the full
        // list including earlier pages.
        this.data = data;
        notifyDataSetChanged();
    }

    public void setData(JSONArray data, String type) {
        // Both fields change before the single redraw, so rows are rebuilt with the new type and
        // the new data together.
        this.type = type;
        this.data = data;
        notifyDataSetChanged();
    }
}
