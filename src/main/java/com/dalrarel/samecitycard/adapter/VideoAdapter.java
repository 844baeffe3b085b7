/*
 * Binds each entry of a video activity response to one item_video row: a player sized to the
 * screen, the poster's logo and title, and like, favourite and share controls. Rows keep their
 * looked-up views in a VideoViewHolder, which is stored as the row view's tag when the row is
 * first inflated. For each row, getView builds one VideoModel from the entry and sets that same
 * object as the tag of every clickable view. All of those views share the single click listener
 * passed in, so the listener reads the tag to find the entry. refresh and setData swap in a new
 * response, while more appends a page into the current one.
 */
package com.dalrarel.samecitycard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrarel.samecitycard.PlayerStatusListener;
import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.VideoModel;
import com.dalrarel.samecitycard.entity.VideoActivityDataResponse;
import com.dalrarel.samecitycard.util.LoadMoreListView;
import com.dalrarel.samecitycard.util.ScreenUtil;
import com.dalrarel.samecitycard.video.MyJzvdStd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VideoAdapter extends BaseAdapter {

    private Context context;
    private PlayerStatusListener statusListener;

    private View.OnClickListener listener;

    private int currentPlayingIndex = -1;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    private TextView tvName;

    private LoadMoreListView moreListView;

    private VideoActivityDataResponse response;
    /**
     * Holds the model built for the row bound most recently; each row's views keep their own
     * instance through their tags.
     */
    private VideoModel model;
    /**
     * Screen width in pixels as ScreenUtil reports it. It is read once here and used to size every
     * player.
     */
    private int width_all;

    public VideoAdapter(LoadMoreListView moreListView, Context context, VideoActivityDataResponse response, View.OnClickListener listener, PlayerStatusListener statusListener) {
        this.context = context;
        this.listener = listener;
        this.statusListener = statusListener;
        this.response = response;
        // 初始化 UIL 配置
        mImageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_empty)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        this.moreListView = moreListView;
        ScreenUtil screenUtil = new ScreenUtil(context);
        width_all = screenUtil.getScreenSize("width");
    }

    @Override
    public int getCount() {
        // Zero while no response is set; otherwise a set response must carry a non-null data list.
        return response != null ? response.getData().size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return response.getData().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Replaces the response, but tells the list to redraw only when the new one is non-null.
     */
    public void refresh(VideoActivityDataResponse response) {
        this.response = response;
        if (response != null) {
            notifyDataSetChanged();
        }
    }

    @SuppressLint({"NewApi", "InflateParams", "HandlerLeak"})
    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View v = convertView;
        VideoViewHolder holder;
        if (v == null) {
            holder = new VideoViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.item_video, null);
            holder.player = v.findViewById(R.id.detail_player);
            holder.ivLogo = v.findViewById(R.id.iv_video_logo);
            holder.tvName = v.findViewById(R.id.tv_video_name);
            holder.iv1 = v.findViewById(R.id.iv_video_1);
            holder.iv2 = v.findViewById(R.id.iv_video_2);
            holder.tvVideoNum = v.findViewById(R.id.tv_video_1);
            holder.vDianZan = v.findViewById(R.id.rl_dz);
            holder.vShouCang = v.findViewById(R.id.rl_sc);
            holder.vFenXiang = v.findViewById(R.id.rl_fx);
            holder.vLeft = v.findViewById(R.id.rl_video_left);
            holder.ll_video_root = v.findViewById(R.id.ll_video_root);
            holder.player.setTag(String.valueOf(i));
            v.setTag(holder);
        } else {
            holder = (VideoViewHolder) v.getTag();
        }
        VideoActivityDataResponse.DataBean bean = response.getData().get(i);
        mImageLoader.displayImage(bean.getPicurl(), holder.ivLogo, options);
        // The video still goes into the player's own thumbnail view, not into a separate view of
        // this row.
        mImageLoader.displayImage(bean.getVideopic(), holder.player.thumbImageView, options);
        holder.player.getLayoutParams().width = width_all;
        // The player fills the screen width at a 16:9 height, using integer math: a width of 1080
        // gives 1080 * 9 / 16 = 607.
        holder.player.getLayoutParams().height = width_all * 9 / 16;
        holder.player.setUp(bean.getVideofile(), 0, "");
        holder.player.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // These are class-level fields, so each bind sets them for every player, not just for this
        // row.
        MyJzvdStd.FULLSCREEN_ORIENTATION = 7;
        MyJzvdStd.NORMAL_ORIENTATION = 7;
        holder.tvName.setText(bean.getTitle());
        String like = bean.getIslike();
        // TextUtils.equals accepts a null flag, which counts as not liked; only the exact string
        // "1" shows the liked icon.
        boolean isLike = TextUtils.equals("1", like);
        String likeCounts = bean.getLikecounts();
        holder.iv1.setImageResource(isLike ? R.drawable.video_dz_y : R.drawable.video_dz_n);
        holder.tvVideoNum.setText(likeCounts);

        String vid = bean.getVid();
        // A fresh model is made on each bind, and the same instance is tagged on every clickable
        // view below. Whichever view reaches the listener, it reads the same index, ids and share
        // fields.
        model = new VideoModel(vid, bean.getIsfavorite());
        model.setDataBean(bean);
        model.setIndex(i);
        holder.vShouCang.setTag(model);
        holder.vShouCang.setOnClickListener(listener);

        model.setSharedec(bean.getSharedec());
        model.setSharelogo(bean.getSharelogo());
        model.setSharetitle(bean.getSharetitle());
        model.setShareurl(bean.getShareurl());
        holder.vFenXiang.setTag(model);
        holder.vFenXiang.setOnClickListener(listener);

        holder.vLeft.setTag(model);
        holder.vLeft.setOnClickListener(listener);

        holder.tvVideoNum.setTag(model);
        // The count view carries the model as its tag but gets no listener of its own; the like
        // control next to it does.
        holder.vDianZan.setTag(model);
        holder.vDianZan.setOnClickListener(listener);

        holder.ll_video_root.setTag(model);
        holder.ll_video_root.setOnClickListener(listener);

        holder.ivLogo.setTag(model);
        holder.ivLogo.setOnClickListener(listener);

        holder.tvName.setTag(model);
        holder.tvName.setOnClickListener(listener);

        return v;
    }

    /**
     * Caches a row's views so that a recycled row skips the findViewById lookups.
     */
    static class VideoViewHolder {
        MyJzvdStd player;
        ImageView ivLogo;
        TextView tvName;
        ImageView iv1;
        ImageView iv2;
        ImageView thumbImageView;
        View vShouCang;
        View vFenXiang;
        TextView tvVideoNum;
        View vDianZan;
        View vLeft;
        LinearLayout ll_video_root;
    }

    public void more(VideoActivityDataResponse response) {
        // Adds the new page's entries to the current response's list in place, so a response must
        // already be set. The argument's own wrapper object is not kept.
        this.response.getData().addAll(response.getData());
        notifyDataSetChanged();
    }

    public void setData(VideoActivityDataResponse response) {
        // Unlike refresh, this redraws even when the new response is null, and getCount then
        // reports an empty list.
        this.response = response;
        notifyDataSetChanged();
    }

}
