/*
 * Lists the people who viewed a shared video. Each entry of the JSONArray becomes a row with an
 * avatar loaded through Universal Image Loader, a nickname and the seetime text. The row's look
 * view carries the entry's vid string as its tag and shares the click listener passed in, so the
 * listener gets the vid from the tag. Views are looked up again on every bind and kept in fields,
 * which point at the row bound last. refresh, more and setData each replace the whole array.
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
import android.widget.TextView;

import com.dalrarel.samecitycard.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoShareLookedAdapter extends BaseAdapter {

    private Context context;
    private View.OnClickListener listener;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    private JSONArray data;
    private ImageView ivHeader;
    private TextView tvNick;
    private TextView tvTime;
    private View vLooked;

    public VideoShareLookedAdapter(Context context, JSONArray data, View.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.data = data;
        // 初始化 UIL 配置
        mImageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        // A null array shows an empty list.
        return data != null ? data.length() : 0;
    }

    @Override
    public Object getItem(int position) {
        Object object = null;
        try {
            // An index outside the array makes get throw; the error is printed and the method
            // returns null.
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
        if(data != null) {
            notifyDataSetChanged();
        }
    }

    @SuppressLint({"NewApi", "InflateParams"})
    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.item_video_share_looked, null);
        }

        JSONObject object = null;
        try {
            // A missing or non-object entry is only logged and leaves object null, so the row is
            // returned without being rebound.
            object = data.getJSONObject(i);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ivHeader = v.findViewById(R.id.iv_looked_header);
        tvNick = v.findViewById(R.id.tv_nickname);
        tvTime = v.findViewById(R.id.tv_looked_time);
        vLooked = v.findViewById(R.id.tv_looked_look);

        if (object != null) {
            // A missing key stops binding at that field. Because vid is read last, an entry
            // without it shows avatar, name and time, but the look view gets no new tag or
            // listener.
            try {
                mImageLoader.displayImage(object.getString("avatar"), ivHeader, options);
                tvNick.setText(object.getString("nickname"));
                tvTime.setText(object.getString("seetime"));
                String vid = object.getString("vid");
                // The tag here is the bare vid string, not a VideoModel as in the other video
                // lists.
                vLooked.setTag(vid);
                vLooked.setOnClickListener(listener);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return v;
    }

    public void more(JSONArray data) {
        // Replaces the array instead of appending to it, so the caller passes the full list.
        this.data = data;
        notifyDataSetChanged();
    }


    public void setData(JSONArray data) {
        // Works like more: it always redraws, and a null array shows an empty list.
        this.data = data;
        notifyDataSetChanged();
    }
}
